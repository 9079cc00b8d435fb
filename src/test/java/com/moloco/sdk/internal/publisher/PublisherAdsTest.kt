/*
 * Drives banner, interstitial and rewarded ads from the factory through load, show, click and
 * dismiss under Robolectric. Listener callbacks are recorded in ev, and tracking hits arrive at a
 * local MolocoServer. A shadow WebView reports a successful page load for every
 * loadDataWithBaseURL, so HTML creatives finish without a network. bid() puts burl and sdk_events
 * URLs on the server, so each test can check both the callback order and the tracking paths that
 * arrived. Each test gets a fresh activity, component and server, and the server is closed after
 * each test.
 */
package com.moloco.sdk.internal.publisher

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.core.view.children
import com.moloco.sdk.Init.SDKInitResponse
import com.moloco.sdk.internal.MOLOCO_TEST_AD_UNIT_ID
import com.moloco.sdk.koin.components.MolocoSDKComponent
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import com.moloco.sdk.standin.MolocoServer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticWebView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PublisherAdsTest.LoadingWebView::class])
class PublisherAdsTest {
    @Implements(WebView::class)
    class LoadingWebView : ShadowWebView() {
        @Implementation
        override fun loadDataWithBaseURL(b: String?, d: String?, m: String?, e: String?, h: String?) {
            // Fires the success callbacks before delegating, so the WebViewClient sees a finished
            // page without any real loading.
            performSuccessfulPageLoadClientCallbacks()
            super.loadDataWithBaseURL(b, d, m, e, h)
        }
    }

    private val server = MolocoServer(emptyList())
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val component = MolocoSDKComponent(activity)
    /**
     * The default init response lists no units, so only the test ad unit id below yields ads.
     */
    private val factory = component.adFactory(SDKInitResponse.getDefaultInstance())
    private val tracker = component.appLifecycleTrackerService
    private val id = MOLOCO_TEST_AD_UNIT_ID
    /**
     * Errors are logged by their errorType name, so the expected lists can mix event names and
     * error types.
     */
    private val ev = mutableListOf<String>()
    private val html = "<a href='https://ad.test'>ad</a>"
    private val vast = "<VAST><Ad><InLine><Creatives><Creative><Linear><MediaFiles><MediaFile type='video/mp4'>" +
        "https://ad.test/v.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"

    /**
     * One object implements all four listener interfaces, so every callback lands in ev in the
     * order it fired.
     */
    private val l = object : AdLoad.Listener, BannerAdShowListener, InterstitialAdShowListener, RewardedInterstitialAdShowListener {
        override fun onAdLoadSuccess(molocoAd: MolocoAd) { ev += "loaded" }
        override fun onAdLoadFailed(molocoAdError: MolocoAdError) { ev += "${molocoAdError.errorType}" }
        override fun onAdShowSuccess(adInfo: MolocoAd) { ev += "shown" }
        override fun onAdShowFailed(molocoAdError: MolocoAdError) { ev += "${molocoAdError.errorType}" }
        override fun onAdHidden(adInfo: MolocoAd) { ev += "hidden" }
        override fun onAdClicked(adInfo: MolocoAd) { ev += "clicked" }
        override fun onRewardedVideoStarted(molocoAd: MolocoAd) { ev += "started" }
        override fun onRewardedVideoCompleted(molocoAd: MolocoAd) { ev += "completed" }
        override fun onUserRewarded(molocoAd: MolocoAd) { ev += "rewarded" }
    }

    /**
     * ${'$'} emits a literal dollar sign, so burl carries the AUCTION_PRICE macro that the price
     * 1.5 should fill, giving "/burl?p=1.5". JSONObject.quote makes the markup a valid JSON
     * string.
     */
    private fun bid(adm: String) = server.url.let {
        """{"seatbid":[{"bid":[{"adm":${JSONObject.quote(adm)},"price":1.5,"burl":"$it/burl?p=${'$'}{AUCTION_PRICE}",
        "ext":{"sdk_events":{"on_ad_show_success":"$it/shown","on_ad_clicked":"$it/clicked","on_ad_hidden":"$it/hidden"}}}]}]}"""
    }

    /**
     * A main-frame GET with a gesture; the banner test passes it to shouldOverrideUrlLoading and
     * expects a click.
     */
    private val mainFrame = object : WebResourceRequest {
        override fun getUrl() = Uri.parse("https://ad.test")
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Runs the main-looper tasks due within one second of fake time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Walks the view tree depth-first, including the root itself.
     */
    private fun View.all(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())

    private fun assertReceived(vararg paths: String) {
        // Tracking requests arrive off the test thread, so this waits up to 100 × 50 ms and then
        // reports everything received if a path is missing.
        repeat(100) { if (!server.received.containsAll(paths.toList())) Thread.sleep(50) }
        assertTrue("${server.received}", server.received.containsAll(paths.toList()))
    }

    @After
    fun close() = server.close()

    @Test
    fun bannerLoadsShowsClicksAndTracks() {
        val banner = factory.createBanner(activity, tracker, id)!!
        banner.adShowListener = l
        // Attached to the content before loading, so the banner can appear and report shown.
        activity.setContentView(banner)
        banner.load(bid(html), l)
        idle()
        val web = banner.all().filterIsInstance<WebView>().first()
        // Simulates tapping the ad link, which should produce "clicked" and "/clicked".
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, mainFrame)
        // A bid with an empty seatbid makes a second load fail with AD_LOAD_BID_FAILED, without a
        // further "shown".
        banner.load("{\"seatbid\":[]}", l)
        idle()
        assertEquals(listOf("loaded", "shown", "clicked", "AD_LOAD_BID_FAILED"), ev)
        assertReceived("/shown", "/burl?p=1.5", "/clicked")
        banner.destroy()
        // Replacing the content detaches the banner, after which isViewShown must be false.
        activity.setContentView(View(activity))
        assertFalse(banner.isViewShown.value)
    }

    @Test
    fun failedPageIsNotReportedLoaded() {
        val loaded = mutableListOf<Boolean>()
        // The third argument collects each load result.
        val web = StaticWebView(activity, {}, { loaded += it })
        val client = shadowOf(web).webViewClient
        client.onReceivedError(web, mainFrame, object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "host lookup"
        })
        // A host-lookup error on the main frame followed by onPageFinished must yield a single
        // false.
        client.onPageFinished(web, "https://ad.test")
        assertEquals(listOf(false), loaded)
    }

    @Test
    fun interstitialShowListenerTracks() {
        val ad = factory.createInterstitial(activity, tracker, id)!!
        // Showing before loading fails with AD_SHOW_ERROR_NOT_LOADED.
        ad.show(l)
        ad.load(bid(html), l)
        idle()
        ad.show(l)
        idle()
        // Dismissing the ad's dialog yields "hidden" and the "/hidden" tracking request.
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        // Once hidden, the ad counts as not loaded, so showing it again fails.
        ad.show(l)
        idle()
        assertEquals(listOf("AD_SHOW_ERROR_NOT_LOADED", "loaded", "shown", "hidden", "AD_SHOW_ERROR_NOT_LOADED"), ev)
        assertReceived("/shown", "/burl?p=1.5", "/hidden")
    }

    @Test
    fun rewardedRewardsOnlyWhenEligible() {
        // Each round uses a new rewarded ad, and "|" in ev marks where each round ends.
        fun play(adm: String, complete: Boolean) {
            val ad = factory.createRewardedInterstitial(activity, tracker, id)!!
            ad.load(bid(adm), l)
            idle()
            ad.show(l)
            idle()
            val dialog = ShadowDialog.getLatestDialog()
            // Only when complete is set, this finds the VideoView in the dialog and fires its
            // completion listener.
            if (complete) shadowOf(dialog.window!!.decorView.all().filterIsInstance<VideoView>().first()).onCompletionListener.onCompletion(null)
            idle()
            dialog.dismiss()
            idle()
            ev += "|"
        }
        play(html, complete = false)
        play(vast, complete = false)
        play(vast, complete = true)
        // The HTML creative rewards on show with no video events. VAST without completion gives
        // "started" but no reward. VAST with completion gives "completed" and then "rewarded"
        // before "hidden".
        assertEquals(
            "loaded shown rewarded hidden | loaded shown started hidden | loaded shown started completed rewarded hidden |",
            ev.joinToString(" "),
        )
    }
}
