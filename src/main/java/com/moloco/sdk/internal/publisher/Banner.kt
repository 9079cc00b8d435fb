/*
 * Builds publisher banner ads and their show listeners. The Banner factory hands BannerImpl two
 * creation functions from this file. One turns a bid into a renderer banner. The other adapts a
 * VAST show listener to the aggregated listener type that banner needs. The banner's markup comes
 * from the bid's adm, and its options come from the bid's player extension, or from defaults.
 * BannerAdShowListenerTracker routes a publisher listener's AdShowListener callbacks through an
 * AdShowListenerTracker.
 */
package com.moloco.sdk.internal.publisher

import android.app.Activity
import com.moloco.sdk.internal.DefaultMolocoBannerAggregatedOptions
import com.moloco.sdk.internal.toBannerAggregatedOptions
import com.moloco.sdk.internal.toXenossDEC
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.ortb.model.Player
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedBanner
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedOptions
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.VastAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

internal fun Banner(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    adUnitId: String,
    verifyBannerVisible: Boolean
): Banner {
    // Passing function references lets BannerImpl build the renderer banner from a bid, and the
    // adapted listener from a VAST listener, itself.
    return BannerImpl(
        activity,
        appLifecycleTrackerService,
        customUserEventBuilderService,
        adUnitId,
        verifyBannerVisible,
        ::createAggregatedBanner,
        ::createAggregatedAdShowListener
    )
}

internal fun BannerAdShowListenerTracker(
    originListener: BannerAdShowListener?,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    provideSdkEvents: () -> SdkEvents?,
    provideBUrlData: () -> BUrlData?
): BannerAdShowListener {
    // Only AdShowListener members are delegated, so anything BannerAdShowListener adds beyond them
    // must already have a default, since this class declares no bodies.
    class TrackingBannerAdShowListener(
        originListener: BannerAdShowListener?,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        customUserEventBuilderService: CustomUserEventBuilderService,
        provideSdkEvents: () -> SdkEvents?,
        provideBUrlData: () -> BUrlData?,
    ) : BannerAdShowListener, AdShowListener by AdShowListenerTracker(
        originListener,
        appLifecycleTrackerService,
        customUserEventBuilderService,
        provideSdkEvents,
        provideBUrlData
    )

    // The provider lambdas are passed on as functions rather than values, so the tracker can read
    // SdkEvents and BUrlData at the moment it calls them.
    return TrackingBannerAdShowListener(
        originListener,
        appLifecycleTrackerService,
        customUserEventBuilderService,
        provideSdkEvents,
        provideBUrlData
    )
}

private fun createAggregatedAdShowListener(basedOnThisVastAdShowListener: VastAdShowListener): AggregatedAdShowListener {
    // Every VastAdShowListener member forwards to the delegate, so the wrapper only adds the
    // AggregatedAdShowListener type.
    class AggregatedVastAdShowListener(delegate: VastAdShowListener): AggregatedAdShowListener, VastAdShowListener by delegate

    return AggregatedVastAdShowListener(basedOnThisVastAdShowListener)
}

/**
 * dec is null when the bid has no ext, no player or no dec, and adm is passed through unchanged.
 */
private fun createAggregatedBanner(activity: Activity, customUserEventBuilderService: CustomUserEventBuilderService, bid: Bid): com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Banner<AggregatedAdShowListener> {
    return AggregatedBanner(
        activity = activity,
        customUserEventBuilderService = customUserEventBuilderService,
        adm = bid.adm,
        dec = bid.ext?.player?.dec?.toXenossDEC(),
        aggregatedOptions = generateAggregatedOptions(bid.ext?.player)
    )
}

private fun generateAggregatedOptions(playerExt: Player?): AggregatedOptions {
    // Defaults are used both when playerExt is null and when its conversion yields null.
    return playerExt?.toBannerAggregatedOptions() ?: DefaultMolocoBannerAggregatedOptions()
}
