/*
 * Covers three core rules without building an SDK component. It counts ad caps against the
 * database's ad-cap DAO, formats MD5 as hex, and substitutes the auction-price macro in billing
 * URLs. The billing URLs are delivered by the best-attempt transport to a local MolocoServer.
 */
package com.moloco.sdk.internal

import com.moloco.sdk.internal.adcap.AdCapImpl
import com.moloco.sdk.internal.db.MolocoDatabase
import com.moloco.sdk.standin.MolocoServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.BestAttemptPersistentHttpRequest
import com.moloco.sdk.internal.db.AdCap as Row

// Own sandbox (looper mode): no SDK component exists here, and the main looper runs by itself.
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    @Test
    fun adCapCountsPerDayAndHourAndResetsExpiredWindows() = runBlocking {
        val dao = MolocoDatabase(RuntimeEnvironment.getApplication()).adCapDao()
        // Builds a cap with a daily and an hourly limit, where null means no limit of that kind;
        // every cap reads and writes the same row "p".
        fun cap(d: Int?, h: Int?) = AdCapImpl("p", d, h, dao)
        // The three caps are both limits, daily only and hourly only. For example, after two ads
        // the results are (min(1, 0), 1, 0) = (0, 1, 0).
        suspend fun left() = listOf(cap(3, 2), cap(3, null), cap(null, 2)).map { it.getRemainingAds() }
        dao.upsert(Row("p"))
        // With no limits at all, the remaining count is null.
        assertNull(cap(null, null).getRemainingAds())
        assertEquals(listOf(2, 3, 2), left())
        // Increments through one cap, but all three read the same row, so each of them sees two
        // ads used.
        repeat(2) { cap(3, 2).incrementUsedAdCount() }
        assertEquals(listOf(0, 1, 0), left())
        val now = System.currentTimeMillis()
        val hour = 3_600_000L
        // The row holds three ads in a day window that started 24 h ago and two ads in an hour
        // window that started 1 h ago. Both windows count as expired, so the remaining counts
        // return to full.
        dao.upsert(Row("p", 3, now - 24 * hour, 2, now - hour))
        assertEquals(listOf(2, 3, 2), left())
        // A day window starting in the future counts as expired. The hour window started 59
        // minutes ago and is still live with its 2 ads, so the hourly caps return 0.
        dao.upsert(Row("p", 3, now + hour, 2, now - hour + 60_000))
        assertEquals(listOf(0, 3, 0), left())
        // The day count restarts at 1 with a fresh start time. The hour count goes from 2 to 3 and
        // keeps its start, as the next assertions show.
        cap(3, 2).incrementUsedAdCount()
        val row = dao.get("p")!!
        assertEquals(listOf<Any?>(1, 3, now - hour + 60_000), listOf(row.dayAdsShown, row.hourAdsShown, row.hourStartUtcMillis))
        assertTrue(row.dayStartUtcMillis!! in now..System.currentTimeMillis())
    }

    @Test
    fun md5IsUpperCaseHex() = assertEquals("900150983CD24FB0D6963F7D28E17F72", "abc".toMD5())

    @Test
    fun billingUrlGetsThePriceAndBestAttemptTransportDeliversWithoutAComponent() = MolocoServer(emptyList()).use { s ->
        val burl = BUrlTrackerImpl(BestAttemptPersistentHttpRequest())
        // The \$ keeps the macro text literal in Kotlin, and both occurrences must become 1.5.
        burl("${s.url}/b?p=\${AUCTION_PRICE}&q=\${AUCTION_PRICE}", 1.5f)
        // A null price replaces the macro with an empty value, giving "/n?p=".
        burl("${s.url}/n?p=\${AUCTION_PRICE}", null)
        val end = System.currentTimeMillis() + 5000
        // The transport sends asynchronously, so this polls for up to 5 s until both requests have
        // arrived.
        while (s.received.size < 2 && System.currentTimeMillis() < end) Thread.sleep(10)
        // Sorted because the two requests may reach the server in either order.
        assertEquals(listOf("/b?p=1.5&q=1.5", "/n?p="), s.received.sorted())
    }
}
