/*
 * Opens the SDK's SQLite file at schema version 1, creates its only table, ad_cap, and hands out
 * DAOs over it. The file-level lazy value makes every MolocoDatabase() call share one helper built
 * from the application context.
 */
package com.moloco.sdk.internal.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.moloco.sdk.xenoss.sdkdevkit.android.core.ApplicationContext

private val Instance by lazy { MolocoDatabase(ApplicationContext()) }

/**
 * The SDK's SQLite database; one instance (and connection) for the whole app.
 */
internal fun MolocoDatabase(): MolocoDatabase = Instance

internal class MolocoDatabase(context: Context) : SQLiteOpenHelper(context, "moloco_sdk.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // The start-time columns are nullable, and AdCapDao reads null there as a window not yet
        // started.
        db.execSQL(
            "CREATE TABLE ad_cap (placement_id TEXT PRIMARY KEY NOT NULL, " +
                "day_ads_shown INTEGER NOT NULL, day_start_utc_millis INTEGER, " +
                "hour_ads_shown INTEGER NOT NULL, hour_start_utc_millis INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun adCapDao() = AdCapDao(this)
}
