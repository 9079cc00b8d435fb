package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

/**
 * The current time in milliseconds since the epoch (UTC).
 */
fun utcNowEpochMillis(): Long = System.currentTimeMillis()
