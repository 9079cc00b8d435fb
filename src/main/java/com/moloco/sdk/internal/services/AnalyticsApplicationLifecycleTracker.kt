package com.moloco.sdk.internal.services

internal interface AnalyticsApplicationLifecycleTracker {

    /**
     * Start observing app foreground/background events.
     */
    fun startObserving()

    /**
     * Listens for the next background (or firstOpen foreground) event to begin tracking engagement.
     *
     * After a background (or firstOpen), [trackNextBackgroundForeground] must be called again to
     * keep tracking.
     */
    fun trackNextBackgroundForeground()
}

private const val TAG = "SingleObserverBackgroundThenForegroundAnalyticsListener"
