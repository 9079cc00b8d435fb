package com.moloco.sdk.internal.services.init

private const val TAG = "InitServiceImpl"

/**
 * HTTP status codes outside the 4xx range, and 429 (Too Many Requests), may be retried.
 */
internal fun Int.isRetryable(): Boolean = this == 429 || this < 400 || this >= 500
