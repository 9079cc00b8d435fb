package com.moloco.sdk.internal.adcap

internal interface AdCap {
    suspend fun getRemainingAds(): Int?

    suspend fun incrementUsedAdCount()
}
