/*
 * Loads a native ad and a native banner from a single LOGO native unit, then checks the exposed
 * assets, the opened links and the tracking that reaches a local MolocoServer. The adm JSON points
 * every link, tracker and image at the server. waitFor pumps the main looper until the listener
 * logs an entry. opened drains the activity intents, and received collects the tracking paths once
 * the transport has settled. The server is closed after each test.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.moloco.sdk.Init.SDKInitResponse
import com.moloco.sdk.Init.SDKInitResponse.AdUnit
import com.moloco.sdk.internal.AdFactoryImpl
import com.moloco.sdk.koin.components.MolocoSDKComponent
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.NativeAdForMediation
import com.moloco.sdk.standin.MolocoServer
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.TransportScope
import kotlinx.coroutines.job
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeAdsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = MolocoServer(emptyList())
    private val u = server.url
    /**
     * The "U/" placeholder is replaced below with the server URL, so the icon, links, click
     * trackers, impression trackers and event trackers all hit the local server.
     */
    private val adm = """{"native":{"assets":[{"id":4,"title":{"text":"T"}},{"id":6,"data":{"value":"D"}},
        {"id":0,"img":{"url":"U/icon.png"},"link":{"url":"U/iconlink","clicktrackers":["U/iclick"]}},
        {"id":8,"data":{"value":"Install"}},{"id":7,"data":{"value":"4.5"}},{"id":5,"data":{"value":"S"}}],
        "link":{"url":"U/store","clicktrackers":["U/click"]},"imptrackers":["U/imp?p=${'$'}{AUCTION_PRICE}"],
        "eventtrackers":[{"event":1,"method":1,"url":"U/evimp"},{"event":2,"method":1,"url":"U/other"}]}}"""
        .replace("U/", "$u/")
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val component = MolocoSDKComponent(activity)
    /**
     * The factory knows only this unit, "native", with native type LOGO.
     */
    private val unit = AdUnit.newBuilder().setId("native").setType(AdUnit.InventoryType.NATIVE)
        .setNative(AdUnit.Native.newBuilder().setType(AdUnit.Native.Type.LOGO))
    private val factory = AdFactoryImpl(SDKInitResponse.newBuilder().addAdUnits(unit).build(), component.customUserEventBuilderService)
    private val log = mutableListOf<String>()
    /**
     * Every callback appends a short label to log, and load errors are logged by errorType.
     */
    private val listener = object : AdLoad.Listener, BannerAdShowListener, NativeAdForMediation.InteractionListener {
        override fun onAdLoadSuccess(molocoAd: MolocoAd) { log += "loaded" }
        override fun onAdLoadFailed(molocoAdError: MolocoAdError) { log += "${molocoAdError.errorType}" }
        override fun onAdShowSuccess(adInfo: MolocoAd) { log += "shown" }
        override fun onAdShowFailed(molocoAdError: MolocoAdError) { log += "show failed" }
        override fun onAdHidden(adInfo: MolocoAd) { log += "hidden" }
        override fun onAdClicked(adInfo: MolocoAd) { log += "clicked" }
        override fun onImpressionHandled() { log += "impression" }
        override fun onGeneralClickHandled() { log += "click" }
    }

    @After
    fun close() = server.close()

    /**
     * This bid has no burl or sdk_events, so all tracking comes from the trackers in the adm.
     */
    private fun bid(adm: String) = """{"seatbid":[{"bid":[{"adm":${JSONObject.quote(adm)},"price":1.5}]}]}"""

    private fun waitFor(entry: String) {
        // Up to 250 rounds of idling the main looper and sleeping 20 ms, about 5 s in all; returns
        // as soon as the entry is logged.
        repeat(250) { if (entry in log) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        fail("no $entry in $log")
    }

    /**
     * Pops started-activity intents until none remain and returns their data URIs sorted.
     */
    private fun opened() = generateSequence { shadowOf(activity).nextStartedActivity?.dataString }.toList().sorted()

    // Waits until the tracking sent so far has reached the server (bounded).
    private fun received(): List<String> {
        val end = System.currentTimeMillis() + 5000
        while (TransportScope.coroutineContext.job.children.any() && System.currentTimeMillis() < end) Thread.sleep(20)
        // "/icon.png" is the icon download, not tracking, so it is dropped.
        return server.received.filter { it != "/icon.png" }.sorted()
    }

    @Test
    fun nativeAdForMediationExposesAssetsAndTracksClicksAndImpression() {
        val ad = factory.createNativeAdForMediation(activity, component.appLifecycleTrackerService, component.audioService, "native")!!
        ad.interactionListener = listener
        // "{}" is not a bid, so the load fails with AD_LOAD_BID_FAILED. A bid whose adm is "[]"
        // fails with AD_LOAD_FAILED and leaves the ad unloaded.
        ad.load("{}", listener)
        waitFor("AD_LOAD_BID_FAILED")
        ad.load(bid("[]"), listener)
        waitFor("AD_LOAD_FAILED")
        assertFalse(ad.isLoaded)
        ad.load(bid(adm), listener)
        waitFor("loaded")
        assertTrue(ad.isLoaded)
        // The rating asset "4.5" is exposed as a Float.
        assertEquals(listOf("T", "D", "S", "Install", 4.5f), listOf(ad.title, ad.description, ad.sponsorText, ad.callToActionText, ad.rating))
        // The icon is downloaded before load success, so its URI is a local file URI.
        assertTrue(ad.iconUri!!.startsWith("file:"))
        // A LOGO ad here has neither a main image nor a video.
        assertNull(ad.mainImageUri ?: ad.video)
        // The icon click opens the icon's own link and fires its own click tracker. The main-image
        // and general clicks each open the store link and fire "/click".
        ad.handleIconClick()
        ad.handleMainImageClick()
        ad.handleGeneralAdClick()
        // Two impressions give two callbacks, but the impression tracker and the event tracker are
        // each sent only once.
        repeat(2) { ad.handleImpression() }
        assertEquals(listOf("$u/iconlink", "$u/store", "$u/store"), opened())
        // drop(3) skips the two load failures and "loaded".
        assertEquals(listOf("click", "click", "click", "impression", "impression"), log.drop(3))
        // "/other", the tracker for event 2, never arrives, and the price 1.5 fills the impression
        // macro.
        assertEquals(listOf("/click", "/click", "/evimp", "/iclick", "/imp?p=1.5"), received())
    }

    @Test
    fun nativeBannerRendersItsTemplate() {
        val banner = factory.createNativeBanner(activity, component.appLifecycleTrackerService, "native")!!
        banner.adShowListener = listener
        activity.setContentView(banner)
        banner.load(bid(adm), listener)
        waitFor("loaded")
        compose.onNodeWithText("T").assertExists()
        // The banner template shows the title but not the description.
        compose.onNodeWithText("D").assertDoesNotExist()
        // Clicking the call-to-action should log "clicked", open the store link and send "/click".
        // The impression trackers have already been sent once the banner is shown.
        compose.onNodeWithText("Install").performClick()
        waitFor("clicked")
        assertEquals(listOf("$u/store"), opened())
        assertEquals(listOf("/click", "/evimp", "/imp?p=1.5"), received())
    }
}
