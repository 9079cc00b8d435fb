/*
 * Drives the Moloco SDK the way a host app would, against a local MolocoServer, printing what
 * happens rather than asserting. The Koin graph is given the init and tracking APIs aimed at the
 * server, init runs, and its response builds the ad factory. A banner and a rewarded interstitial
 * then load VAST bids, and a native ad loads an OpenRTB native bid. The main looper is advanced by
 * hand between steps, and the server's received requests are printed at the end.
 */
package com.moloco.sdk

import android.os.Looper
import androidx.activity.ComponentActivity
import com.moloco.sdk.Init.SDKInitResponse.AdUnit
import com.moloco.sdk.internal.Result
import com.moloco.sdk.internal.services.init.InitApi
import com.moloco.sdk.internal.services.init.InitApiImpl
import com.moloco.sdk.internal.services.init.InitTrackingApi
import com.moloco.sdk.internal.services.init.InitTrackingApiImpl
import com.moloco.sdk.koin.components.MolocoSDKComponent
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.NativeAdForMediation
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import com.moloco.sdk.standin.MolocoServer
import com.moloco.sdk.xenoss.sdkdevkit.android.core.HttpClient
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.BestAttemptPersistentHttpRequest
import java.time.Duration

/**
 * The host's part of the Moloco SDK against the stand-in servers: init, the ad factory, then a banner, a rewarded
 * interstitial and a native ad for mediation loaded from the bid responses below. Prints what each listener heard and
 * what the servers received.
 */
@RunWith(RobolectricTestRunner::class)
class MolocoExample {

    /**
     * Each %s takes the server URL, filled three times by format: impression, media file and
     * click-through. The 5 s skip offset is shorter than the 15 s duration.
     */
    private val vast = """<VAST version="4.0"><Ad><InLine><Impression><![CDATA[%s/vast/impression]]></Impression>
        <Creatives><Creative><Linear skipoffset="00:00:05"><Duration>00:00:15</Duration>
        <MediaFiles><MediaFile type="video/mp4" width="640" height="360"><![CDATA[%s/video.mp4]]></MediaFile></MediaFiles>
        <VideoClicks><ClickThrough><![CDATA[%s/click]]></ClickThrough></VideoClicks>
        </Linear></Creative></Creatives></InLine></Ad></VAST>"""

    /**
     * One seat with one bid priced at 1.5. The escaped dollar keeps the AUCTION_PRICE macro
     * literal in the billing URL, and sdk_events point show, click and hide events at the server.
     */
    private fun bid(adm: String, url: String) = JSONObject(mapOf(
        "seatbid" to listOf(mapOf("bid" to listOf(mapOf(
            "adm" to adm, "price" to 1.5, "burl" to "$url/burl?price=\${AUCTION_PRICE}",
            "ext" to mapOf("sdk_events" to mapOf(
                "on_ad_show_success" to "$url/event/shown", "on_ad_clicked" to "$url/event/clicked",
                "on_ad_hidden" to "$url/event/hidden",
            )),
        )))))
    ).toString()

    /**
     * Wrapped in "native", which NativeOrtbResponse unwraps. It holds a title asset, two data
     * assets, a link with one click tracker and one impression tracker.
     */
    private fun native(url: String) = """{"native":{"assets":[{"id":4,"title":{"text":"Moloco Game"}},
        {"id":6,"data":{"type":2,"value":"Play now"}},{"id":8,"data":{"type":12,"value":"Install"}}],
        "link":{"url":"$url/store","clicktrackers":["$url/native/click"]},"imptrackers":["$url/native/impression"]}}"""

    /**
     * A single object serves as both load and show listener, each line prefixed with the ad's
     * name.
     */
    private fun listener(name: String) = object : AdLoad.Listener, BannerAdShowListener, RewardedInterstitialAdShowListener {
        override fun onAdLoadSuccess(molocoAd: MolocoAd) = println("$name: loaded")
        override fun onAdLoadFailed(molocoAdError: MolocoAdError) = println("$name: load failed $molocoAdError")
        override fun onAdShowSuccess(adInfo: MolocoAd) = println("$name: shown")
        override fun onAdShowFailed(molocoAdError: MolocoAdError) = println("$name: show failed $molocoAdError")
        override fun onAdHidden(adInfo: MolocoAd) = println("$name: hidden")
        override fun onAdClicked(adInfo: MolocoAd) = println("$name: clicked")
        override fun onRewardedVideoStarted(molocoAd: MolocoAd) = println("$name: video started")
        override fun onRewardedVideoCompleted(molocoAd: MolocoAd) = println("$name: video completed")
        override fun onUserRewarded(molocoAd: MolocoAd) = println("$name: user rewarded")
    }

    /**
     * Advances the main looper's clock by the given seconds, running what is due.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun run() {
        // Three ad units whose ids the factory calls below use; only the native one carries a
        // native type.
        val units = listOf(
            AdUnit.newBuilder().setId("banner").setType(AdUnit.InventoryType.BANNER).build(),
            AdUnit.newBuilder().setId("rewarded").setType(AdUnit.InventoryType.REWARD_VIDEO).build(),
            AdUnit.newBuilder().setId("native").setType(AdUnit.InventoryType.NATIVE)
                .setNative(AdUnit.Native.newBuilder().setType(AdUnit.Native.Type.LOGO)).build(),
        )
        // use closes the server when the run ends, even on failure.
        MolocoServer(units).use { server ->
            val url = server.url
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val component = MolocoSDKComponent(activity)
            // allowOverride replaces the bindings so init and init tracking talk to this server;
            // {{region}} is left as written in the tracking URL.
            component.getKoin().loadModules(listOf(module {
                single<InitApi> { InitApiImpl(get(), get(), get(), "1.7.0", server.initEndpoint, 5000L, HttpClient()) }
                single<InitTrackingApi> {
                    InitTrackingApiImpl("$url/tracking/{{region}}", activity.packageName, BestAttemptPersistentHttpRequest())
                }
            }), allowOverride = true)

            // Blocks until init finishes, since the ad factory needs its response.
            val init = runBlocking { component.initService.performInit("app-key") }
            println("init: ${if (init is Result.Success) "${init.value.adUnitsCount} ad units" else "failed $init"}")
            // The cast throws if init did not succeed, stopping the run there.
            val factory = component.adFactory((init as Result.Success).value)
            val tracker = component.appLifecycleTrackerService

            val banner = factory.createBanner(activity, tracker, "banner")!!
            banner.adShowListener = listener("banner")
            activity.setContentView(banner)
            // The banner is already in the activity before loading, so its shown state can be read
            // after one idle second.
            banner.load(bid(vast.format(url, url, url), url), listener("banner"))
            idle()
            println("banner: view shown ${banner.isViewShown.value}")

            val rewarded = factory.createRewardedInterstitial(activity, tracker, "rewarded")!!
            rewarded.load(bid(vast.format(url, url, url), url), listener("rewarded"))
            idle()
            rewarded.show(listener("rewarded"))
            // Twenty seconds covers the 15 s duration in the markup.
            idle(20)

            val native: NativeAdForMediation = factory.createNativeAdForMediation(activity, tracker, component.audioService, "native")!!
            native.load(bid(native(url), url), listener("native"))
            idle()
            // Reads the fields filled from the native assets.
            println("native: title=${native.title} description=${native.description} cta=${native.callToActionText}")
            native.handleImpression()
            native.handleGeneralAdClick()
            idle()
            // An id not among the init ad units, to show what the factory returns for it.
            println("unknown ad unit: ${factory.createBanner(activity, tracker, "other")}")

            // Real time, not looper time, for requests sent off the main thread to reach the
            // server before printing.
            Thread.sleep(1000)
            server.received.forEach { println("server received: $it") }
        }
    }
}
