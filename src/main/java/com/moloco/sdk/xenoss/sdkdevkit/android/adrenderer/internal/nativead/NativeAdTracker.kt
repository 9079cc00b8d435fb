package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.BestAttemptPersistentHttpRequest

/**
 * Fires a native ad's impression trackers (once): the "imptrackers" and the image event trackers of the
 * impression event, each passed through [impressionTrackingUrlTransformer]; and a clicked link's click trackers.
 */
internal class NativeAdTracker(
    private val defaultTrackerUrls: List<String>,
    private val eventTrackers: List<NativeOrtbResponse.EventTracker>,
    private val impressionTrackingUrlTransformer: (String) -> String,
) {
    private val httpRequestClient = BestAttemptPersistentHttpRequest()
    private var impressionTracked = false

    fun trackImpressions() {
        // Later calls do nothing, even if the earlier sends failed.
        if (impressionTracked) return
        impressionTracked = true
        val eventTrackerUrls = eventTrackers.filter {
            // Keeps only impression trackers of the image method, and drops those without a URL.
            it.event == NativeOrtbEventTrackerEventType.Impression && it.method == NativeOrtbEventTrackerMethodType.Image
        }.mapNotNull { it.url }
        (defaultTrackerUrls + eventTrackerUrls).forEach { httpRequestClient.send(impressionTrackingUrlTransformer(it)) }
    }

    fun trackLink(link: NativeOrtbResponse.Link) {
        // Fires on every call, without the impression transformer.
        link.clickTrackerUrls.forEach { httpRequestClient.send(it) }
    }
}
