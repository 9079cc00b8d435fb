/*
 * Builds the SDK's interstitial and rewarded ads on top of the publisher-level AdLoad. For each
 * parsed bid, the recreation callback destroys the previous renderer ad, stores the bid's SDK
 * events, billing data and new ad in the shared holder, and builds the render options. show()
 * needs a finished load: it watches the ad's displaying flow to report show success, hiding and
 * reward, and passes the renderer's click, error and VAST completion callbacks on. destroy() tears
 * the ad down and cancels the main scope that the load and display coroutines run in.
 */
package com.moloco.sdk.internal.publisher

import android.app.Activity
import com.moloco.sdk.internal.ortb.model.Player
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.internal.toXenossDEC
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedFullscreenAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedOptions
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.CreativeType
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A fullscreen ad of the publisher API with what its show listener trackers need.
 */
internal interface FullscreenAd<L : AdShowListener> : com.moloco.sdk.publisher.FullscreenAd<L> {
    val sdkEvents: SdkEvents?
    val bUrlData: BUrlData?
    val creativeType: CreativeType?

    /** [listener] is called when a VAST video plays to its end. */
    @InternalMolocoApi
    fun setVastCompletionStatusListener(listener: (() -> Unit)?)
}

/**
 * Creates a [FullscreenAd] that renders each loaded bid with the options [aggregatedOptionsProvider]
 * makes from the bid's player settings, keeping its state in [adDataHolder].
 */
internal fun <L : AdShowListener> FullscreenAd(
    activity: Activity,
    adFormatType: AdFormatType,
    customUserEventBuilderService: CustomUserEventBuilderService,
    adUnitId: String,
    persistentHttpRequest: PersistentHttpRequest,
    aggregatedOptionsProvider: (Player?) -> AggregatedOptions,
    adDataHolder: FullscreenAdDataHolder<L>,
): FullscreenAd<L> = FullscreenAdImpl(
    activity, adFormatType, customUserEventBuilderService, adUnitId, aggregatedOptionsProvider, adDataHolder
)

private class FullscreenAdImpl<L : AdShowListener>(
    private val activity: Activity,
    private val adFormatType: AdFormatType,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val adUnitId: String,
    private val aggregatedOptionsProvider: (Player?) -> AggregatedOptions,
    private val holder: FullscreenAdDataHolder<L>,
) : FullscreenAd<L> {
    // Main-dispatcher scope for the load coroutines and the display-state job; only destroy()
    // cancels it.
    private val scope = MainScope()
    // Set in the recreation callback together with holder.ad; show() relies on that pairing when
    // it unwraps it.
    private var options: AggregatedOptions? = null
    private var vastCompletionStatusListener: (() -> Unit)? = null
    // Cleared on every show. It becomes true when a non-VAST creative is displayed or a VAST video
    // completes unskipped, and it is read when the ad is hidden.
    private var rewardEligible = false

    // The old ad is destroyed first, so its display job and listener don't outlive it; holder.ad
    // then points at the new ad before it loads.
    private val adLoader = AdLoad(scope, adUnitId) { bid ->
        destroyAd()
        holder.sdkEvents = bid.ext?.sdkEvents
        // Set only when the bid has a burl; a null price later empties the auction price macro.
        holder.bUrlData = bid.burl?.let { BUrlData(it, bid.price) }
        options = aggregatedOptionsProvider(bid.ext?.player)
        AggregatedFullscreenAd(
            activity = activity,
            customUserEventBuilderService = customUserEventBuilderService,
            adm = bid.adm,
            dec = bid.ext?.player?.dec?.toXenossDEC(),
        ).also { holder.ad = it }
    }

    override val sdkEvents get() = holder.sdkEvents
    override val bUrlData get() = holder.bUrlData
    // Null until a bid has produced an ad.
    override val creativeType get() = holder.ad?.creativeType
    override val isLoaded get() = adLoader.isLoaded

    @InternalMolocoApi
    override fun setVastCompletionStatusListener(listener: (() -> Unit)?) {
        vastCompletionStatusListener = listener
    }

    override fun load(bidResponseJson: String, listener: AdLoad.Listener?) {
        adLoader.load(bidResponseJson, listener)
    }

    override fun show(listener: L?) {
        val ad = holder.ad
        // holder.ad already exists while a load is pending or after it failed, so isLoaded is
        // checked as well.
        if (ad == null || !isLoaded) {
            listener?.onAdShowFailed(MolocoAdError(adUnitId, MolocoAdError.ErrorType.AD_SHOW_ERROR_NOT_LOADED))
            return
        }
        holder.adShowListener = listener
        rewardEligible = false
        // Cancelling the previous watcher keeps a second show() from reporting events to the
        // earlier listener too.
        holder.adDisplayStateJob?.cancel()
        holder.adDisplayStateJob = scope.launch {
            // Guards onAdHidden, so a "not displaying" value seen before the ad was ever displayed
            // is not reported as a hide.
            var displayed = false
            ad.isAdDisplaying.collect { displaying ->
                if (displaying) {
                    displayed = true
                    // A VAST video earns the reward only through an unskipped completion.
                    if (ad.creativeType != CreativeType.VAST) rewardEligible = true
                    listener?.onAdShowSuccess(createAdInfo(adUnitId))
                } else if (displayed) {
                    // Example: a REWARDED ad whose VAST video completed reports isReward true, a
                    // skipped one false; an INTERSTITIAL always reports false.
                    listener?.onAdHidden(
                        createAdInfo(adUnitId, isReward = adFormatType == AdFormatType.REWARDED && rewardEligible)
                    )
                }
            }
        }
        // holder.ad being non-null means the recreation callback ran, and that callback also set
        // options.
        ad.show(options!!, object : AggregatedAdShowListener {
            override fun onClick() {
                listener?.onAdClicked(createAdInfo(adUnitId))
            }

            override fun onShowError() {
                listener?.onAdShowFailed(MolocoAdError(adUnitId, MolocoAdError.ErrorType.AD_SHOW_ERROR))
            }

            override fun onVastCompletionStatus(skipped: Boolean) {
                // A skipped video neither earns the reward nor calls the completion listener.
                if (!skipped) {
                    rewardEligible = true
                    vastCompletionStatusListener?.invoke()
                }
            }
        })
    }

    // Leaves the scope alive, so a later load() can still create a new ad.
    private fun destroyAd() {
        holder.adDisplayStateJob?.cancel()
        holder.ad?.destroy()
        holder.ad = null
        holder.adShowListener = null
    }

    override fun destroy() {
        destroyAd()
        // Cancelling after destroyAd also stops a pending load coroutine, and any load launched
        // afterwards does not run.
        scope.cancel()
    }
}
