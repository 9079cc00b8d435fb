/*
 * Exposes an interstitial ad by delegating every publisher FullscreenAd member to an internal
 * fullscreen ad, except show, which first wraps the publisher's listener in a tracking listener.
 */
package com.moloco.sdk.internal.publisher

import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

internal class InterstitialAdImpl(
    private val fullscreenAd: FullscreenAd<InterstitialAdShowListener>,
    private val appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
): InterstitialAd, com.moloco.sdk.publisher.FullscreenAd<InterstitialAdShowListener> by fullscreenAd {
    override fun show(listener: InterstitialAdShowListener?) {
        // The providers read fullscreenAd's sdkEvents and bUrlData each time they run, not when
        // show is called, so later values are seen, and a null listener still gets a tracker.
        fullscreenAd.show(
            InterstitialAdShowListenerTracker(
                originListener = listener,
                appLifecycleTrackerService = appLifecycleTrackerService,
                customUserEventBuilderService = customUserEventBuilderService,
                provideSdkEvents = { fullscreenAd.sdkEvents },
                provideBUrlData = { fullscreenAd.bUrlData }
            )
        )
    }
}
