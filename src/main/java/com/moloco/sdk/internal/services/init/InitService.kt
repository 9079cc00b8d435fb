package com.moloco.sdk.internal.services.init

import com.moloco.sdk.Init
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.Result
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventConfigService
import kotlinx.coroutines.delay

private const val TAG = "InitServiceImpl"

/**
 * HTTP status codes outside the 4xx range, and 429 (Too Many Requests), may be retried.
 */
internal fun Int.isRetryable(): Boolean = this == 429 || this < 400 || this >= 500

internal interface InitService {
    /**
     * Fetches the init response for [appKey], retrying while the failure is retryable; each
     * attempt is reported to init tracking. A failure carries the HTTP status.
     */
    suspend fun performInit(appKey: String): Result<Init.SDKInitResponse, Int>
}

private const val MAX_ATTEMPTS = 3
private const val RETRY_DELAY_MS = 1_000L

internal class InitServiceImpl(
    private val initApi: InitApi,
    private val initTrackingApi: InitTrackingApi,
    private val customUserEventConfigService: CustomUserEventConfigService,
) : InitService {

    override suspend fun performInit(appKey: String): Result<Init.SDKInitResponse, Int> {
        var attempt = 1
        while (true) {
            when (val result = initApi(appKey)) {
                is Result.Success -> {
                    // Every attempt, success or failure, is reported to tracking once, before the
                    // loop returns or retries.
                    initTrackingApi.invoke(Result.Success(Unit), result.value.region)
                    customUserEventConfigService.config = result.value.eventCollectionConfig
                    return result
                }
                is Result.Failure -> {
                    initTrackingApi.invoke(Result.Failure(result.value))
                    // Returns the last failure once the status is not retryable or the third
                    // attempt has failed, so at most three requests are made.
                    if (!result.value.isRetryable() || attempt == MAX_ATTEMPTS) return result
                    MolocoLogger.warn(TAG, "Init failed with ${result.value}, retrying")
                    // Linear backoff: after the first failure it waits 1 000 ms, after the second
                    // 2 000 ms. The post-increment means the delay uses the attempt just made.
                    delay(RETRY_DELAY_MS * attempt++)
                }
            }
        }
    }
}
