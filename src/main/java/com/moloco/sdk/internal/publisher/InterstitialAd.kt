/*
 * Assembles a publisher InterstitialAd from a FullscreenAd configured for the interstitial format
 * with non-rewarded options. InterstitialAdImpl wraps it along with the lifecycle tracker and
 * user-event builder.
 */
package com.moloco.sdk.internal.publisher

import android.app.Activity
import com.moloco.sdk.internal.DefaultMolocoFullscreenAdAggregatedOptions
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.internal.toFullscreenAggregatedOptions
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest

/**
 * Each call builds a new FullscreenAd with its own persistent HTTP request and data holder. The
 * options provider converts its argument with rewarded set to false, and uses the default
 * non-rewarded options when that argument is null.
 */
internal fun InterstitialAd(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    adUnitId: String,
): InterstitialAd = InterstitialAdImpl(
    FullscreenAd(
        activity = activity,
        adFormatType = AdFormatType.INTERSTITIAL,
        customUserEventBuilderService = customUserEventBuilderService,
        adUnitId = adUnitId,
        persistentHttpRequest = PersistentHttpRequest(),
        aggregatedOptionsProvider = {
            it?.toFullscreenAggregatedOptions(rewarded = false) ?: DefaultMolocoFullscreenAdAggregatedOptions(rewarded = false)
        },
        adDataHolder = FullscreenAdDataHolder<InterstitialAdShowListener>(),
    ),
    appLifecycleTrackerService,
    customUserEventBuilderService,
)
