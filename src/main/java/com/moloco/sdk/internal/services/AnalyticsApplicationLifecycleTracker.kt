package com.moloco.sdk.internal.services

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.services.analytics.AnalyticsService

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

internal class AnalyticsApplicationLifecycleTrackerImpl(
    private val lifecycle: Lifecycle,
    private val listener: SingleObserverBackgroundThenForegroundAnalyticsListener,
) : AnalyticsApplicationLifecycleTracker {

    /** Must be called on the main thread. */
    override fun startObserving() {
        // If the lifecycle is already started, addObserver delivers onStart at once, and that
        // counts as the first foreground.
        lifecycle.addObserver(listener)
    }

    override fun trackNextBackgroundForeground() {
        listener.trackNextBackgroundForeground()
    }
}

/**
 * Records the next background and the foreground that follows it (or the first foreground after
 * the app opens) through [analyticsService], then stays silent until armed again.
 */
internal class SingleObserverBackgroundThenForegroundAnalyticsListener(
    private val analyticsService: AnalyticsService,
    private val timeProviderService: TimeProviderService,
) : DefaultLifecycleObserver {
    /**
     * Starts armed so the first foreground after opening is recorded, with a null gap.
     */
    private var armed = true
    private var backgroundTimestamp: Long? = null

    fun trackNextBackgroundForeground() {
        armed = true
    }

    override fun onStop(owner: LifecycleOwner) {
        // A background while disarmed is dropped, so no gap is measured for the next foreground.
        if (!armed) return
        val now = timeProviderService.currentTime()
        MolocoLogger.debug(TAG, "background")
        backgroundTimestamp = now
        analyticsService.recordApplicationBackground(now)
    }

    override fun onStart(owner: LifecycleOwner) {
        if (!armed) return
        val now = timeProviderService.currentTime()
        MolocoLogger.debug(TAG, "foreground")
        // The gap is null when no background was seen since arming; a background at 1000 and a
        // foreground at 4000 give 3000.
        analyticsService.recordApplicationForeground(now, backgroundTimestamp?.let { now - it })
        backgroundTimestamp = null
        // Stays silent for later cycles until trackNextBackgroundForeground arms it again.
        armed = false
    }
}
