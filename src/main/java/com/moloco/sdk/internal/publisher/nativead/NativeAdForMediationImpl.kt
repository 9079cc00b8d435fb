/*
 * Adapts a bid-driven native ad to a mediation interface that reads asset values and reports
 * clicks and impressions itself, instead of rendering a layout. Loading goes through adLoader,
 * which is handed recreateXenossNativeAd to build a fresh NativeAd from a Bid. That call tears
 * down any earlier ad and stores the new ad, its scope, SDK events, bill URL data and a
 * show-listener tracker in shared mutable fields. The asset getters, click handlers and the lazily
 * built video view all read those fields. destroy cancels the load scope, then clears the per-ad
 * state.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.app.Activity
import android.view.View
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.internal.publisher.BUrlData
import com.moloco.sdk.internal.publisher.BannerAdShowListenerTracker
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.provideCTAText
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.provideDescription
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.provideIcon
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.provideMainImage
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.provideRating
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.provideSponsored
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.provideTitle
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.internal.services.AudioService
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.NativeAdForMediation
import com.moloco.sdk.publisher.NativeAdOrtbRequestRequirements
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

internal class NativeAdForMediationImpl(
    private val activity: Activity,
    private val appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val audioService: AudioService,
    private val adUnitId: String,
    private val externalLinkHandler: ExternalLinkHandler,
    override val nativeAdOrtbRequestRequirements: NativeAdOrtbRequestRequirements.Requirements,
) : NativeAdForMediation {
    /**
     * Lives as long as this object; only destroy cancels it, while each ad gets its own scope
     * below.
     */
    private val adLoadScope = MainScope()
    private val adLoader = com.moloco.sdk.internal.publisher.AdLoad(
        externalScope = adLoadScope,
        adUnitId = adUnitId,
        recreateXenossAd = ::recreateXenossNativeAd,
    )
    /**
     * Set from the bid in recreateXenossNativeAd and read lazily by the tracker; null when the bid
     * has no burl or after destroyAd.
     */
    private var bUrlData: BUrlData? = null
    private var sdkEvents: SdkEvents? = null
    private var vastAdController: AdController? = null

    override var interactionListener: NativeAdForMediation.InteractionListener? = null
    private var adShowListenerTracker: BannerAdShowListener? = null

    /**
     * Releases everything tied to the current ad, video first, so the ad's state is gone before
     * another ad is built or the object is destroyed.
     */
    private fun destroyAd() {
        destroyVideo()
        nativeAdScope?.cancel()
        nativeAdScope = null
        nativeAd = null
        adShowListenerTracker = null
        sdkEvents = null
        bUrlData = null
    }

    /**
     * Caches the video view, so repeated reads of video share one controller until destroyVideo
     * clears it.
     */
    private var _video: VideoContainer? = null
    /**
     * Destroys the wrapped view and then its controller; both are set to null so the next video
     * read builds new ones.
     */
    private fun destroyVideo() {
        _video?.destroyUnderlyingVideoComposeView()
        _video = null
        vastAdController?.destroy()
        vastAdController = null
    }

    /**
     * Scope created per ad and cancelled in destroyAd, so an earlier ad's coroutines stop before
     * its replacement starts.
     */
    private var nativeAdScope: CoroutineScope? = null
    private var nativeAd: NativeAd? = null

    /**
     * A null assetId stands for a click on the ad as a whole, as used by handleGeneralAdClick.
     */
    private fun handleAssetClick(assetId: Int?) {
        // Listeners are notified only when the ad reports that it handled the click; with no ad
        // loaded, or a false result, nothing is reported.
        if (nativeAd?.handleAssetClick(assetId) == true) {
            interactionListener?.onGeneralClickHandled()
            adShowListenerTracker?.onAdClicked(adInfo = createAdInfo(adUnitId = adUnitId))
        }
    }

    private fun handleVideoViewClick() {
        handleAssetClick(NativeAdAssetIds.VIDEO)
    }

    /**
     * Called by adLoader with the winning bid; returns the new ad as the renderer's load handle.
     */
    private fun recreateXenossNativeAd(bid: Bid): com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoad {
        // Clears the previous ad first, so its scope, video and tracker are not left running
        // alongside the new one.
        destroyAd()
        nativeAdScope = MainScope()
        // Price is captured once and used to substitute the auction price into the ad's URLs.
        val price = bid.price
        return NativeAd(
            nativeAdParent = activity,
            adm = bid.adm,
            scope = nativeAdScope!!,
            customClickHandler = externalLinkHandler,
            substituteAuctionPrice = { it.substituteAuctionPrice(price) },
        ).also {
            nativeAd = it
            sdkEvents = bid.ext?.sdkEvents
            // BUrlData is built only when the bid carries a burl; otherwise it stays null.
            bUrlData = bid.burl?.let { BUrlData(bUrl = it, price = bid.price) }
            // The tracker reads sdkEvents and bUrlData through lambdas, so it always sees the
            // current fields, and null after destroyAd.
            adShowListenerTracker = BannerAdShowListenerTracker(
                originListener = null,
                appLifecycleTrackerService = appLifecycleTrackerService,
                customUserEventBuilderService = customUserEventBuilderService,
                provideSdkEvents = { sdkEvents },
                provideBUrlData = { bUrlData },
            )
        }
    }

    /**
     * After this, load callbacks are cancelled and the interaction listener is dropped, so no
     * further events reach the publisher.
     */
    override fun destroy() {
        // Cancelled before destroyAd so pending load work in this scope stops before the ad state
        // is cleared.
        adLoadScope.cancel()
        destroyAd()
        interactionListener = null
    }

    /**
     * Each asset getter looks up its asset in preparedAssets on every read, with a no-op click
     * handler; it yields null when no ad is loaded, assets are not prepared, or the asset is
     * absent.
     */
    override val callToActionText: String?
        get() = nativeAd?.preparedAssets?.let {
            provideCTAText(assets = it, onAssetIdClick = {})
        }?.text

    override val description: String?
        get() = nativeAd?.preparedAssets?.let {
            provideDescription(assets = it, onAssetIdClick = {})
        }?.text

    override val iconUri: String?
        get() = nativeAd?.preparedAssets?.let {
            provideIcon(assets = it, onAssetIdClick = {})
        }?.source

    override val mainImageUri: String?
        get() = nativeAd?.preparedAssets?.let {
            provideMainImage(assets = it, onAssetIdClick = {})
        }?.source

    override val rating: Float?
        get() = nativeAd?.preparedAssets?.let {
            provideRating(assets = it, onAssetIdClick = {})
        }?.stars

    override val sponsorText: String?
        get() = nativeAd?.preparedAssets?.let {
            provideSponsored(assets = it, onAssetIdClick = {})
        }?.text

    override val title: String?
        get() = nativeAd?.preparedAssets?.let {
            provideTitle(assets = it, onAssetIdClick = {})
        }?.text

    /**
     * Reports a click on no specific asset.
     */
    override fun handleGeneralAdClick() {
        handleAssetClick(null)
    }

    override fun handleIconClick() {
        handleAssetClick(NativeAdAssetIds.ICON)
    }

    /**
     * Runs all three steps regardless of load state: without an ad, impression tracking and the
     * tracker are skipped but the interaction listener is still told.
     */
    override fun handleImpression() {
        nativeAd?.trackImpression()
        interactionListener?.onImpressionHandled()
        adShowListenerTracker?.onAdShowSuccess(adInfo = createAdInfo(adUnitId = adUnitId))
    }

    override fun handleMainImageClick() {
        handleAssetClick(NativeAdAssetIds.MAIN_IMAGE)
    }

    /**
     * Built on first read and cached; it returns null when the ad has no video stored under the
     * VIDEO id.
     */
    override val video: View?
        get() {
            // Returning the cached view keeps a second read from creating another controller.
            _video?.let { return it }
            // The controller is handed the current media mute state at creation; later changes in
            // volume are not picked up here.
            nativeAd?.preparedAssets?.videos?.get(NativeAdAssetIds.VIDEO)?.let {
                vastAdController = AdController(
                    it.vastAd,
                    externalLinkHandler,
                    activity,
                    customUserEventBuilderService,
                    audioService.isMediaVolumeOnMute(),
                    false,
                    0,
                    0,
                    0,
                    false,
                    false,
                )
                // The controller is shown before it is wrapped in the container that routes taps
                // to handleVideoViewClick.
                vastAdController!!.show()
                return VideoContainer(
                    activity = activity,
                    vastAdController = vastAdController!!,
                    handleVideoViewClick = ::handleVideoViewClick,
                ).also { _video = it }
            }
            return null
        }

    /**
     * Delegates to adLoader, so this reflects load state rather than whether nativeAd is set.
     */
    override val isLoaded: Boolean
        get() = adLoader.isLoaded

    override fun load(bidResponseJson: String, listener: AdLoad.Listener) {
        adLoader.load(bidResponseJson = bidResponseJson, listener = listener)
    }
}
