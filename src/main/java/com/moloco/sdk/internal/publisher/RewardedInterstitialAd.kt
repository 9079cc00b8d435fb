/*
 * Builds rewarded interstitial ads on top of the shared fullscreen ad and turns its show callbacks
 * into rewarded events. The factory creates a FullscreenAd with rewarded options and wraps it in
 * RewardedInterstitialAdImpl, which passes every FullscreenAd member except show straight through.
 * On each show, the caller's listener is wrapped in a tracker and then in an adapter that adds
 * reward and VAST video-started events. A VAST completion listener is registered, and then the
 * fullscreen ad is shown.
 */
package com.moloco.sdk.internal.publisher

import android.app.Activity
import com.moloco.sdk.internal.BUrlTracker
import com.moloco.sdk.internal.DefaultMolocoFullscreenAdAggregatedOptions
import com.moloco.sdk.internal.SdkEventUrlTracker
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.internal.toFullscreenAggregatedOptions
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.CreativeType
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest

internal fun RewardedInterstitialAd(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    adUnitId: String,
    adDataHolder: FullscreenAdDataHolder<RewardedInterstitialAdShowListener> = FullscreenAdDataHolder(),
): RewardedInterstitialAd {
    // Both branches of the options provider set rewarded = true, so a null input still yields
    // rewarded defaults rather than interstitial ones.
    val rewardedInterstitialAd = FullscreenAd(
        activity = activity,
        adFormatType = AdFormatType.REWARDED,
        customUserEventBuilderService = customUserEventBuilderService,
        adUnitId = adUnitId,
        persistentHttpRequest = PersistentHttpRequest(),
        aggregatedOptionsProvider = {
            it?.toFullscreenAggregatedOptions(rewarded = true) ?: DefaultMolocoFullscreenAdAggregatedOptions(rewarded = true)
        },
        adDataHolder = adDataHolder,
    )

    return RewardedInterstitialAdImpl(
        fullscreenAd = rewardedInterstitialAd,
        appLifecycleTrackerService = appLifecycleTrackerService,
        customUserEventBuilderService = customUserEventBuilderService,
        adUnitId = adUnitId,
    )
}

/**
 * Each tracker gets its own new SdkEventUrlTracker and BUrlTracker. The two provider lambdas are
 * kept uncalled and run only when an event needs their data.
 */
internal fun RewardedInterstitialAdShowListenerTracker(
    originListener: RewardedInterstitialAdShowListener?,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    provideSdkEvents: () -> SdkEvents?,
    provideBUrlData: () -> BUrlData?,
): RewardedInterstitialAdShowListener =
    RewardedInterstitialAdShowListenerTrackerImpl(
        originListener = originListener,
        appLifecycleTrackerService = appLifecycleTrackerService,
        customUserEventBuilderService = customUserEventBuilderService,
        provideSdkEvents = provideSdkEvents,
        provideBUrlData = provideBUrlData,
        sdkEventUrlTracker = SdkEventUrlTracker(),
        bUrlTracker = BUrlTracker(),
    )

/**
 * Rewarded interstitial ad backed by a fullscreen ad; the user is rewarded
 * when a reward eligible ad is hidden.
 */
@OptIn(InternalMolocoApi::class)
private class RewardedInterstitialAdImpl(
    private val fullscreenAd: FullscreenAd<RewardedInterstitialAdShowListener>,
    private val appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val adUnitId: String,
) : RewardedInterstitialAd,
    com.moloco.sdk.publisher.FullscreenAd<RewardedInterstitialAdShowListener> by fullscreenAd {

    override fun show(listener: RewardedInterstitialAdShowListener?) {
        // The lambdas read sdkEvents and bUrlData from the fullscreen ad each time they are
        // called, so the tracker sees the values current at that callback rather than at the
        // moment show was called.
        val listenerTracker = RewardedInterstitialAdShowListenerTracker(
            listener,
            appLifecycleTrackerService,
            customUserEventBuilderService,
            { fullscreenAd.sdkEvents },
            { fullscreenAd.bUrlData },
        )
        // The VAST check uses creativeType as it stands when show is called; a later change in
        // creative type does not alter this adapter.
        val showListener = createRewardedListenerFromInterstitialListener(
            listenerTracker,
            fullscreenAd.creativeType == CreativeType.VAST
        )
        // Completion goes through showListener, so it reaches the tracker like every other event.
        // It is registered before show so the listener is in place before the ad is shown.
        fullscreenAd.setVastCompletionStatusListener {
            showListener.onRewardedVideoCompleted(createAdInfo(adUnitId))
        }
        fullscreenAd.show(showListener)
    }
}

private fun createRewardedListenerFromInterstitialListener(
    listenerTracker: RewardedInterstitialAdShowListener,
    isVast: Boolean,
) = object : RewardedInterstitialAdShowListener {
    override fun onAdClicked(molocoAd: MolocoAd) {
        listenerTracker.onAdClicked(molocoAd)
    }

    /**
     * If the ad was reward eligible, user rewarded event will be fired
     * Otherwise, it will be ignored, and just the ad hidden event will be fired.
     */
    override fun onAdHidden(molocoAd: MolocoAd) {
        // For an ad with isReward true, the caller receives onUserRewarded and then onAdHidden;
        // for false, only onAdHidden.
        if (molocoAd.isReward) {
            onUserRewarded(molocoAd)
        }

        listenerTracker.onAdHidden(molocoAd)
    }

    override fun onAdShowFailed(molocoAdError: MolocoAdError) {
        listenerTracker.onAdShowFailed(molocoAdError)
    }

    /**
     * If the ad was VAST, we must manually send a started video event
     */
    override fun onAdShowSuccess(molocoAd: MolocoAd) {
        listenerTracker.onAdShowSuccess(molocoAd)

        // Only VAST creatives get this extra started event, and it is sent after the show success
        // has been passed on.
        if (isVast) {
            onRewardedVideoStarted(molocoAd)
        }
    }

    override fun onRewardedVideoCompleted(molocoAd: MolocoAd) {
        listenerTracker.onRewardedVideoCompleted(molocoAd)
    }

    override fun onRewardedVideoStarted(molocoAd: MolocoAd) {
        listenerTracker.onRewardedVideoStarted(molocoAd)
    }

    // This is reached both from the fullscreen ad and from onAdHidden above, and each call is
    // forwarded once to the tracker.
    override fun onUserRewarded(molocoAd: MolocoAd) {
        listenerTracker.onUserRewarded(molocoAd)
    }
}
