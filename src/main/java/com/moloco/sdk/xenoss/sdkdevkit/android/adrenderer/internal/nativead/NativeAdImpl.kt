/*
 * Adapts a native ad markup string to the NativeAd interface by handing loading, load state and
 * prepared assets to a NativeAdLoader built in the constructor. Privacy and click handling read
 * the loader's parsed response and open URLs through the external link handler. Tracking goes
 * through a NativeAdTracker built lazily from that response, so impressions and link clicks are
 * tracked only after a response exists.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead

import android.app.Activity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoad
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlin.time.Duration

internal class NativeAdImpl(
    activity: Activity,
    adm: String,
    scope: CoroutineScope,
    private val externalLinkHandler: ExternalLinkHandler,
    private val impressionTrackingUrlTransformer: (String) -> String
) : NativeAd {
    private val adLoader = NativeAdLoader(
        activity,
        adm,
        scope
    )

    private var tracker: NativeAdTracker? = null

    override fun load(
      timeout: Duration,
      listener: AdLoad.Listener
    ) = adLoader.load(
        timeout,
        listener
    )

    override val isLoaded: StateFlow<Boolean>
        get() = adLoader.isLoaded

    override val preparedAssets: PreparedNativeAssets?
        get() = adLoader.preparedNativeAssets

    /**
     * True exactly when the parsed response carries a privacy URL; false while no response is
     * available.
     */
    override val privacyButtonRequired: Boolean
        get() = adLoader.nativeOrtbResponse?.privacyUrl != null

    override fun handlePrivacyClick() {
        adLoader.nativeOrtbResponse?.privacyUrl?.let { url ->
            externalLinkHandler.invoke(url)
        }
    }

    override fun trackImpression() {
        getTracker()?.trackImpressions()
    }

    override fun handleAssetClick(assetId: Int?): Boolean {
        // Prefer the asset's own link; fall back to the ad-level link.
        val link = if (assetId != null) {
            // Looks the asset up by assetId among non-failed assets; a missing asset or one
            // without its own link falls through to the ad-level link.
            adLoader.preparedNativeAssets?.allNonFailedAssets?.get(assetId)?.originAsset?.link
        } else {
            null
        } ?: adLoader.nativeOrtbResponse?.link

        if (link != null) {
            externalLinkHandler.invoke(link.url)
            getTracker()?.trackLink(link)
            return true
        }

        return false
    }

    private fun getTracker(): NativeAdTracker? {
        if (tracker == null) {
            // With no response yet nothing is cached, so a later call can still build the tracker.
            val nativeOrtbResponse = adLoader.nativeOrtbResponse ?: return null

            tracker = NativeAdTracker(
                defaultTrackerUrls = nativeOrtbResponse.impressionTrackerUrls,
                eventTrackers = nativeOrtbResponse.eventTrackers,
                impressionTrackingUrlTransformer = impressionTrackingUrlTransformer
            )
        }

        return tracker
    }
}
