/*
 * Exercises the SDK services resolved from a component's Koin container against a local
 * MolocoServer. It covers region-specific init tracking URLs, the init retry rules, the user
 * identifier's lifecycle, typed preference storage, device, app and audio info, and URL-safe proto
 * encoding. Init tracking uses a client that sends synchronously, so the received list is complete
 * when each call returns and can be compared in order.
 */
package com.moloco.sdk.internal.services

import android.os.Build
import android.util.Base64
import com.moloco.sdk.Init.SDKInitResponse
import com.moloco.sdk.Init.SDKInitResponse.Region
import com.moloco.sdk.UserIntent.UserAdInteractionExt
import com.moloco.sdk.internal.Result
import com.moloco.sdk.internal.services.init.InitApiImpl
import com.moloco.sdk.internal.services.init.InitServiceImpl
import com.moloco.sdk.internal.services.init.InitTrackingApiImpl
import com.moloco.sdk.internal.services.proto.ProtoEncoderService
import com.moloco.sdk.internal.services.usertracker.UserIdentifierRepository
import com.moloco.sdk.internal.services.usertracker.UserTrackerService
import com.moloco.sdk.koin.components.MolocoSDKComponent
import com.moloco.sdk.standin.MolocoServer
import com.moloco.sdk.xenoss.sdkdevkit.android.core.HttpClient
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequestClient
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Most services below are taken from this container by type.
     */
    private val koin = MolocoSDKComponent(ctx).getKoin()

    // Sends synchronously, so the stand-in has every URL once the call returns.
    private val sync = object : HttpRequestClient {
        override fun send(url: String) { HttpClient().get(url, 5000) }
    }

    @Test
    fun trackingUrlNamesTheRegionHost() = MolocoServer(emptyList()).use { s ->
        val tracking = InitTrackingApiImpl("${s.url}/{{region}}", "p", sync)
        // A Success reports status=true. The regions map to us, eu, asia and asia in declaration
        // order, so two regions share the asia name.
        Region.values().forEach { tracking.invoke(Result.Success(Unit), it) }
        assertEquals(listOf("us", "eu", "asia", "asia").map { "/$it?package_name=p&status=true" }, s.received)
    }

    @Test
    fun initRetriesRetryableStatusesOnlyAndReportsEachAttempt() = runTest {
        val unit = SDKInitResponse.AdUnit.newBuilder().setId("u").build()
        MolocoServer(listOf(unit), Region.INDIA).use { s ->
            val api = InitApiImpl(koin.get(), koin.get(), koin.get(), "1", s.initEndpoint, 5000, HttpClient())
            val init = InitServiceImpl(api, InitTrackingApiImpl("${s.url}/t-{{region}}", "p", sync), koin.get())
            // The queued statuses answer init requests one at a time, and once they run out the
            // server answers with success.
            s.initStatuses += listOf(500, 503, 502, 404)
            // 500 and 503 are retried but 502 is not, so the first performInit makes three
            // requests and fails with 502. The second fails at once on 404, and the third succeeds
            // with the unit.
            assertEquals(502, (init.performInit("k") as Result.Failure).value)
            assertEquals(404, (init.performInit("k") as Result.Failure).value)
            assertEquals(listOf(unit), (init.performInit("k") as Result.Success).value.adUnitsList)
            // The init query starts with app_key, sdk_version and the app's bundle.
            assertTrue(s.received[0].startsWith("/init?app_key=k&sdk_version=1&bundle=${ctx.packageName}"))
            // Every attempt, retries included, sends its own tracking request. Failures go to the
            // us host with err_code set, while the success goes to the asia host, following the
            // region given to MolocoServer.
            assertEquals(
                listOf(500, 503, 502, 404).flatMap { listOf("init", "/t-us?package_name=p&status=false&err_code=$it") } +
                    listOf("init", "/t-asia?package_name=p&status=true"),
                s.received.map { if (it.startsWith("/init?")) "init" else it }
            )
        }
    }

    @Test
    fun userIdentifierIsGeneratedOnceKeptAndCleared() = runBlocking {
        val users = koin.get<UserTrackerService>()
        val repo = koin.get<UserIdentifierRepository>()
        // Clears first so that no stored identifier remains from earlier.
        users.clear()
        assertNull(repo.get())
        val id = users.getIdentifier()
        // Repeated calls return the same identifier, and the repository holds it.
        assertEquals(listOf(id, id), listOf(users.getIdentifier(), repo.get()))
        users.clear()
        // After a clear, a new identifier is generated.
        assertNotEquals(id, users.getIdentifier())
    }

    @Test
    fun preferencesOfEachTypeAreSetReadAndRemoved() = runBlocking {
        val ds = koin.get<DataStoreService>()
        // One key per type, read back in a fixed order.
        suspend fun all() = listOf(ds.getInt("i"), ds.getString("s"), ds.getFloat("f"), ds.getDouble("d"), ds.getLong("l"), ds.getBoolean("b"))
        ds.set("i", 1); ds.set("s", "x"); ds.set("f", 2f); ds.set("d", 3.0); ds.set("l", 4L); ds.set("b", true)
        assertEquals(listOf(1, "x", 2f, 3.0, 4L, true), all())
        ds.removeInt("i"); ds.removeString("s"); ds.removeFloat("f"); ds.removeDouble("d"); ds.removeLong("l"); ds.removeBoolean("b")
        // After removal, every typed getter returns null.
        assertEquals(List(6) { null }, all())
    }

    @Test
    fun deviceAppAndAudioInfo() = runBlocking {
        assertEquals(ctx.packageName, koin.get<AppInfoService>()().packageName)
        val d = koin.get<DeviceInfoService>()()
        assertEquals(listOf("android", Build.VERSION.RELEASE, 35, false), listOf(d.os, d.osv, d.apiLevel, d.isTablet))
        // The cast exposes audioManager, so its shadow can set the stream mute state.
        val audio = koin.get<AudioService>() as AudioServiceImpl
        // isMediaVolumeOnMute follows the mute state of stream 3 on the shadow AudioManager.
        shadowOf(audio.audioManager).setIsStreamMute(3, false)
        assertFalse(audio.isMediaVolumeOnMute())
        shadowOf(audio.audioManager).setIsStreamMute(3, true)
        assertTrue(audio.isMediaVolumeOnMute())
    }

    @Test
    fun protoEncodingIsUrlSafeAndRoundTrips() {
        // A negative timestamp and a true flag are included so that non-default values must
        // survive the round trip.
        val ext = UserAdInteractionExt.newBuilder().setClientTimestamp(-1).setNetworkType("wifi").setAppBackground(true).build()
        val s = koin.get<ProtoEncoderService>().encodeUserAdInteractionExt(ext)
        // Decoding with URL_SAFE must give back an equal message.
        assertEquals(ext, UserAdInteractionExt.parseFrom(Base64.decode(s, Base64.URL_SAFE)))
        // The encoding must contain no '+', '/' or line break.
        assertFalse(s.contains(Regex("[+/\n]")))
    }
}
