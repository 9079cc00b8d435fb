/*
 * Keeps one ad-cap row per placement in SQLite, counting ads shown in a day window and in an hour
 * window, along with each window's start time. get reads a row and upsert replaces it whole. The
 * increment method combines the two as read, modify, then write.
 */
package com.moloco.sdk.internal.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Reads and writes the `ad_cap` table of [MolocoDatabase].
 */
internal class AdCapDao(private val database: SQLiteOpenHelper) {

    /** Columns come in the table's order: placement_id, day_ads_shown, day_start, hour_ads_shown, hour_start. */
    fun get(placementId: String): AdCap? =
        database.readableDatabase.query(
            "ad_cap", null, "placement_id = ?", arrayOf(placementId), null, null, null
        ).use { c ->
            if (!c.moveToFirst()) {
                // A placement with no row yet is reported as null, not as zero counts.
                null
            } else {
                AdCap(
                    placementId = placementId,
                    dayAdsShown = c.getInt(1),
                    dayStartUtcMillis = if (c.isNull(2)) null else c.getLong(2),
                    hourAdsShown = c.getInt(3),
                    hourStartUtcMillis = if (c.isNull(4)) null else c.getLong(4),
                )
            }
        }

    fun upsert(row: AdCap) {
        val values = ContentValues().apply {
            put("placement_id", row.placementId)
            put("day_ads_shown", row.dayAdsShown)
            put("day_start_utc_millis", row.dayStartUtcMillis)
            put("hour_ads_shown", row.hourAdsShown)
            put("hour_start_utc_millis", row.hourStartUtcMillis)
        }
        // CONFLICT_REPLACE on the placement_id primary key overwrites an existing row instead of
        // failing, so this call both inserts and updates.
        database.writableDatabase.insertWithOnConflict("ad_cap", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Counts one more ad shown in both windows, starting a window at [nowUtcMillis] where none has started.
     */
    fun incrementAdShowCountAndTrySetDayHourStartTime(placementId: String, nowUtcMillis: Long) {
        val row = get(placementId) ?: AdCap(placementId)
        // Example: a stored row with 2 day ads since 1000, 0 hour ads and no hour start, with now
        // at 5000, becomes 3 day ads since 1000 and 1 hour ad since 5000.
        upsert(
            row.copy(
                dayAdsShown = row.dayAdsShown + 1,
                dayStartUtcMillis = row.dayStartUtcMillis ?: nowUtcMillis,
                hourAdsShown = row.hourAdsShown + 1,
                hourStartUtcMillis = row.hourStartUtcMillis ?: nowUtcMillis,
            )
        )
    }
}
