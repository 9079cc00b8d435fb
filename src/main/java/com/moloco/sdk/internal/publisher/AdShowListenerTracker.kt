/*
 * Decorates ad show listeners so that each show event first fires its matching SDK event URL, when
 * the bid has one, and then reaches the publisher's listener. Bid data is pulled through provider
 * lambdas when each event happens rather than captured at construction. The interstitial and
 * rewarded variants reuse AdShowListenerTracker by delegation.
 */
package com.moloco.sdk.internal.publisher

import com.moloco.sdk.internal.BUrlTracker
import com.moloco.sdk.internal.SdkEventUrlTracker
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * Wraps [originListener]: fires the bid's SDK event URLs, the billing URL on show success,
 * and tracks the app's next background/foreground after a click.
 */
internal class AdShowListenerTracker(
    private val originListener: AdShowListener?,
    private val appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    private val provideSdkEvents: () -> SdkEvents?,
    private val provideBUrlData: () -> BUrlData?,
    private val sdkEventUrlTracker: SdkEventUrlTracker = SdkEventUrlTracker(),
    private val bUrlTracker: BUrlTracker = BUrlTracker(),
) : AdShowListener {
    /**
     * The order is the SDK event URL, then the billing URL with the bid price, then the
     * publisher's callback. The billing URL fires only when provideBUrlData returns data.
     */
    override fun onAdShowSuccess(adInfo: MolocoAd) {
        provideSdkEvents()?.onAdShowSuccess?.let { sdkEventUrlTracker(it) }
        provideBUrlData()?.let { bUrlTracker(it.bUrl, it.price) }
        originListener?.onAdShowSuccess(adInfo)
    }

    override fun onAdShowFailed(molocoAdError: MolocoAdError) {
        // This is the only event whose URL is fired with the error attached.
        provideSdkEvents()?.onAdShowFailed?.let { sdkEventUrlTracker(it, error = molocoAdError) }
        originListener?.onAdShowFailed(molocoAdError)
    }

    override fun onAdHidden(adInfo: MolocoAd) {
        provideSdkEvents()?.onAdHidden?.let { sdkEventUrlTracker(it) }
        originListener?.onAdHidden(adInfo)
    }

    override fun onAdClicked(adInfo: MolocoAd) {
        provideSdkEvents()?.onAdClicked?.let { sdkEventUrlTracker(it) }
        // Arms tracking of the app's next move to the background and back before the publisher's
        // listener hears of the click.
        appLifecycleTrackerService.trackNextBackgroundForeground()
        originListener?.onAdClicked(adInfo)
    }
}

/**
 * Uses the default SDK event and billing URL trackers. The rewarded variant instead takes both as
 * parameters.
 */
internal fun InterstitialAdShowListenerTracker(
    originListener: InterstitialAdShowListener?,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    provideSdkEvents: () -> SdkEvents?,
    provideBUrlData: () -> BUrlData?,
): InterstitialAdShowListener = object : InterstitialAdShowListener, AdShowListener by AdShowListenerTracker(
    originListener, appLifecycleTrackerService, customUserEventBuilderService, provideSdkEvents, provideBUrlData
) {}

/**
 * Show events go through the delegated AdShowListenerTracker, so only the rewarded-specific
 * callbacks are written here.
 */
internal class RewardedInterstitialAdShowListenerTrackerImpl(
    private val originListener: RewardedInterstitialAdShowListener?,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    provideSdkEvents: () -> SdkEvents?,
    provideBUrlData: () -> BUrlData?,
    sdkEventUrlTracker: SdkEventUrlTracker,
    bUrlTracker: BUrlTracker,
) : RewardedInterstitialAdShowListener, AdShowListener by AdShowListenerTracker(
    originListener, appLifecycleTrackerService, customUserEventBuilderService, provideSdkEvents, provideBUrlData,
    sdkEventUrlTracker, bUrlTracker
) {
    /**
     * Reward events fire no tracking URLs. They only reach the publisher's listener, and only when
     * one is set.
     */
    override fun onRewardedVideoStarted(molocoAd: MolocoAd) {
        originListener?.onRewardedVideoStarted(molocoAd)
    }

    override fun onRewardedVideoCompleted(molocoAd: MolocoAd) {
        originListener?.onRewardedVideoCompleted(molocoAd)
    }

    override fun onUserRewarded(molocoAd: MolocoAd) {
        originListener?.onUserRewarded(molocoAd)
    }
}
