package com.moloco.sdk.internal.adcap

import com.moloco.sdk.internal.db.AdCapDao
import com.moloco.sdk.internal.db.AdCap as AdCapEntity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.utcNowEpochMillis

import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.withContext

/**
 * Implementation of [AdCap] that keeps its ad show counts through [adCapDao].
 */
internal class AdCapImpl(
    private val placementId: String,
    private val dayCap: Int?,
    private val hourCap: Int?,
    private val adCapDao: AdCapDao,
) : AdCap {

    /**
     * Returns the current [AdCapEntity], resetting day/hour windows if expired.
     * - If there is no stored row, a fresh one for [placementId] is returned.
     * - If the day window starts in the future or has run for 24h or more, its count is reset to 0.
     * - If the hour window starts in the future or has run for 1h or more, its count is reset to 0.
     */
    private suspend fun getAdCap(): AdCapEntity {
        val row = adCapDao.get(placementId)
        if (row == null) {
            // With no stored row, nothing has been shown yet, so both counts start at zero.
            return AdCapEntity(placementId)
        }
        val now = utcNowEpochMillis()
        val dayStart = row.dayStartUtcMillis
        val hourStart = row.hourStartUtcMillis
        // A start time in the future, for example after the clock moved back, also counts as
        // expired. A day window that started exactly 86,400,000 ms ago leaves 0 ms and resets.
        val dayExpired = dayStart != null &&
            (dayStart > now || TimeUnit.DAYS.toMillis(1) - (now - dayStart) <= 0L)
        val hourExpired = hourStart != null &&
            (hourStart > now || TimeUnit.HOURS.toMillis(1) - (now - hourStart) <= 0L)

        return AdCapEntity(
            placementId = placementId,
            dayAdsShown = if (dayExpired) 0 else row.dayAdsShown,
            dayStartUtcMillis = if (dayExpired) null else dayStart,
            hourAdsShown = if (hourExpired) 0 else row.hourAdsShown,
            hourStartUtcMillis = if (hourExpired) null else hourStart,
        )
    }

    override suspend fun getRemainingAds(): Int? {
        val row = getAdCap()
        // A null cap gives 0 here, but the when below never uses that value.
        val remainingDay = (((dayCap ?: 0) - row.dayAdsShown).coerceAtLeast(0))
        val remainingHour = (((hourCap ?: 0) - row.hourAdsShown).coerceAtLeast(0))

        return when {
            // The tighter cap wins. For example, a day cap of 10 with 7 shown leaves 3, and an
            // hour cap of 2 with 0 shown leaves 2, so the result is 2.
            hourCap != null && dayCap != null -> min(remainingDay, remainingHour)
            dayCap != null -> remainingDay
            hourCap != null -> remainingHour
            else -> null
        }
    }

    override suspend fun incrementUsedAdCount() {
        withContext(IncrementAdCapScope.coroutineContext) {
            adCapDao.upsert(getAdCap()) // stores the reset of expired windows before counting
            adCapDao.incrementAdShowCountAndTrySetDayHourStartTime(placementId, utcNowEpochMillis())
        }
    }
}
