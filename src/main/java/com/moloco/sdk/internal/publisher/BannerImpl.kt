/*
 * Hosts a renderer banner inside a publisher-facing Banner view and decides when it counts as
 * shown. Each loaded bid destroys the previous renderer banner, stores the bid's SDK events and
 * billing data, and adds a new banner that fills this view. Attach, visibility and
 * window-visibility callbacks, as well as load success, all recompute the shown state. That state
 * feeds isViewShown and a show success report sent once per banner. Clicks and show errors from
 * the renderer go to adShowListener through a freshly built tracker.
 */
package com.moloco.sdk.internal.publisher

import android.app.Activity
import android.graphics.Rect
import android.view.View
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.VastAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A [Banner] that shows the renderer's banner made by [creator] for each loaded bid, and reports
 * show success (once it is on screen), clicks and show errors to [adShowListener] through
 * [BannerAdShowListenerTracker]. With [verifyViewVisible] it only counts as shown while visible.
 */
internal class BannerImpl<L>(
    private val context: Activity,
    private val appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val adUnitId: String,
    private val verifyViewVisible: Boolean,
    private val creator: (Activity, CustomUserEventBuilderService, Bid) -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Banner<L>,
    private val broadcastCreator: (VastAdShowListener) -> L,
) : Banner(context) {
    /**
     * Passed to AdLoad and cancelled in destroy.
     */
    private val scope = MainScope()
    private var banner: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Banner<L>? = null
    private var sdkEvents: SdkEvents? = null
    private var bUrlData: BUrlData? = null
    /**
     * Ensures show success is reported at most once per loaded banner; destroyBanner resets it.
     */
    private var showReported = false

    /**
     * vastAdShowListener is declared below this property, but it is read only when this block
     * runs.
     */
    private val adLoader = AdLoad(scope, adUnitId) { bid ->
        destroyBanner()
        // These values feed the tracker's provider lambdas, so every later event uses the latest
        // bid's URLs and price.
        sdkEvents = bid.ext?.sdkEvents
        bUrlData = bid.burl?.let { BUrlData(it, bid.price) }
        creator(context, customUserEventBuilderService, bid).also {
            it.adShowListener = broadcastCreator(vastAdShowListener)
            banner = it
            addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }

    private val vastAdShowListener = object : VastAdShowListener {
        override fun onClick() {
            tracker.onAdClicked(createAdInfo(adUnitId))
        }

        override fun onShowError() {
            tracker.onAdShowFailed(MolocoAdError(adUnitId, MolocoAdError.ErrorType.AD_SHOW_ERROR))
        }

        override fun onVastCompletionStatus(skipped: Boolean) {}
    }

    override var adShowListener: BannerAdShowListener? = null

    /**
     * Built anew on every access with the current adShowListener, so a listener set after loading
     * still receives events.
     */
    private val tracker
        get() = BannerAdShowListenerTracker(
            adShowListener, appLifecycleTrackerService, customUserEventBuilderService, { sdkEvents }, { bUrlData }
        )

    private val _isViewShown = MutableStateFlow(false)
    override val isViewShown: StateFlow<Boolean> = _isViewShown

    override val isLoaded: Boolean
        get() = adLoader.isLoaded

    override fun load(bidResponseJson: String, listener: AdLoad.Listener?) {
        adLoader.load(bidResponseJson, object : AdLoad.Listener {
            override fun onAdLoadSuccess(molocoAd: MolocoAd) {
                listener?.onAdLoadSuccess(molocoAd)
                // Runs after the publisher's load callback. When the view is already attached and
                // visible, show success therefore follows load success.
                updateViewShown()
            }

            override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
                listener?.onAdLoadFailed(molocoAdError)
            }
        })
    }

    /** Updates [isViewShown] and reports the first show of the loaded ad. */
    private fun updateViewShown() {
        // With verifyViewVisible false, an attached view with a loaded banner counts as shown even
        // if it is off screen. With it true, the view must also be shown and have a non-empty
        // visible rectangle.
        val shown = banner != null && isLoaded && isAttachedToWindow &&
            (!verifyViewVisible || isShown && getGlobalVisibleRect(Rect()))
        _isViewShown.value = shown
        if (shown && !showReported) {
            showReported = true
            tracker.onAdShowSuccess(createAdInfo(adUnitId))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateViewShown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching clears the flag directly, without reporting anything. Reattaching recomputes
        // the flag, but a show already reported for this banner is not sent again.
        _isViewShown.value = false
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateViewShown()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        updateViewShown()
    }

    private fun destroyBanner() {
        banner?.let {
            it.destroy()
            removeView(it)
        }
        banner = null
        showReported = false
        _isViewShown.value = false
    }

    override fun destroy() {
        scope.cancel()
        destroyBanner()
        adShowListener = null
    }
}
