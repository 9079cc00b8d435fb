/*
 * The AdCap factory builds an AdCapImpl with optional day and hour limits, taking its dao from
 * MolocoDatabase() unless one is passed. IncrementAdCapScope supplies the Main-dispatcher context
 * used for count updates.
 */
package com.moloco.sdk.internal.adcap

import com.moloco.sdk.internal.db.AdCapDao
import com.moloco.sdk.internal.db.MolocoDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal interface AdCap {
    suspend fun getRemainingAds(): Int?

    suspend fun incrementUsedAdCount()
}

internal val IncrementAdCapScope = CoroutineScope(Dispatchers.Main)

internal fun AdCap(
    placementId: String,
    dayCap: Int?,
    hourCap: Int?,
    adCapDao: AdCapDao = MolocoDatabase().adCapDao()
): AdCap {
    return AdCapImpl(placementId, dayCap, hourCap, adCapDao)
}
