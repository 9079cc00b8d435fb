package com.moloco.sdk.internal.db

/**
 * A placement's ads shown in its current day and hour windows; a row of [AdCapDao]'s table.
 * A window's start is null until an ad is shown in it.
 */
internal data class AdCap(
    val placementId: String,
    val dayAdsShown: Int = 0,
    val dayStartUtcMillis: Long? = null,
    val hourAdsShown: Int = 0,
    val hourStartUtcMillis: Long? = null,
)
