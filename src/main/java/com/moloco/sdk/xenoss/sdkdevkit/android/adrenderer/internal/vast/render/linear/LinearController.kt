/*
 * Defines what the video renderer reads and calls (LinearViewModel) and what the ad adds on top
 * (events and replay), and implements both in LinearControllerImpl, which turns player reports
 * into VAST tracking. Its tracked set keeps once-only events from repeating. completed gates
 * completion, the skip countdown and skip handling, and paused turns play-state changes into pause
 * and resume events. Tapped and automatic click-throughs both open the link and track with the
 * buttons recorded so far.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear

import android.app.Activity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.ButtonRecorder
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.ButtonTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.VastIcon
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.VastLinear
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.AdPartClickThrough
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ValueWrapper
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastPrivacyIcon
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastPrivacyIconImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdControllerEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.UserInteraction.Position
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The video part of a VAST ad for its renderer: what to play from where, muted or not, the seconds left
 * until it can be skipped (null: no skip, 0: now), and what the player reports.
 */
internal interface LinearViewModel : AdPartClickThrough, VastPrivacyIcon, ButtonRecorder {
    val videoUri: String
    val startFromMillis: StateFlow<ValueWrapper<Long>>
    val mute: StateFlow<Boolean>
    val canSkipAfterSeconds: StateFlow<Int?>

    fun onDisplayStarted()

    fun onError(error: String?)

    fun onIsPlaying(isPlaying: Boolean)

    fun onMuteChange(mute: Boolean)

    fun onProgress(progress: PlaybackProgress)

    fun onSkip()
}

/** Controls the video part: emits Complete, Skip, Error and ClickThrough, and plays again on [replay]. */
internal interface LinearController : LinearViewModel {
    val event: Flow<AdControllerEvent>

    fun replay()
}

/**
 * Plays the video of [adVast], fires its VAST tracking (impression, start, quartiles, complete, skip, mute,
 * pause, click, error) and opens the store on skip or completion when asked.
 */
internal class LinearControllerImpl(
    private val adVast: VastLinear,
    index: Int,
    mute: Boolean,
    overrideLinearGoNextActionEnabled: Boolean?,
    overrideLinearGoNextActionEnabledDelaySeconds: Int,
    private val autoStoreOnSkip: Boolean,
    private val autoStoreOnComplete: Boolean,
    activity: Activity,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val externalLinkHandler: ExternalLinkHandler,
    private val scope: CoroutineScope = MainScope(),
    private val privacyIcon: VastPrivacyIcon =
        adVast.icon.toVastPrivacyIcon(scope, activity, customUserEventBuilderService, externalLinkHandler),
    private val buttonTracker: ButtonTracker = ButtonTracker(),
) : LinearController, VastPrivacyIcon by privacyIcon, ButtonRecorder by buttonTracker {
    private val tracker = VastTracker()
    /**
     * Without an override the VAST skip offset applies; true uses the given delay, and false means
     * no skip (null).
     */
    private val skipDelaySeconds = when (overrideLinearGoNextActionEnabled) {
        null -> adVast.skipOffsetSeconds
        true -> overrideLinearGoNextActionEnabledDelaySeconds
        false -> null
    }
    /**
     * Holds the events fired with once = true. It is never cleared, so replay does not refire
     * them. Once it is non-empty, display has started, which onIsPlaying relies on.
     */
    private val tracked = mutableSetOf<String>()
    private var completed = false
    private var paused = false

    override val event = MutableSharedFlow<AdControllerEvent>(extraBufferCapacity = 16)
    override val videoUri = adVast.mediaUrl
    override val startFromMillis = MutableStateFlow(ValueWrapper(0L))
    override val mute = MutableStateFlow(mute)
    override val canSkipAfterSeconds = MutableStateFlow(skipDelaySeconds)
    override val hasClickThrough get() = adVast.clickThrough != null

    /**
     * Fires the URLs listed for this name, or none if the name is absent. With once, a repeat
     * fails tracked.add and is skipped; without once, the name is not recorded.
     */
    private fun track(event: String, once: Boolean = false) {
        if (!once || tracked.add(event)) tracker.track(adVast.tracking[event].orEmpty())
    }

    /**
     * Fires once per controller, however often the player prepares.
     */
    override fun onDisplayStarted() = listOf("impression", "creativeView", "start").forEach { track(it, once = true) }

    override fun onProgress(progress: PlaybackProgress) {
        if (progress is PlaybackProgress.Position) {
            // Long division: 16,000 of 30,000 ms gives 64,000 / 30,000 = 2, firing firstQuartile
            // and midpoint. A value of 4 at the end still takes only three events. The total is
            // floored at 1 to avoid dividing by zero.
            val quarters = 4 * progress.currentMillis / progress.totalMillis.coerceAtLeast(1)
            listOf("firstQuartile", "midpoint", "thirdQuartile").take(quarters.toInt()).forEach { track(it, once = true) }
            // Seconds left are the delay minus whole seconds played, floored at 0: a 5 s delay at
            // 3,400 ms gives 2. This is not updated after completion, so the 0 set there stays.
            if (!completed) skipDelaySeconds?.let { canSkipAfterSeconds.value = (it - progress.currentMillis / 1000).coerceAtLeast(0).toInt() }
        } else if (!completed) {
            completed = true
            track("complete", once = true)
            canSkipAfterSeconds.value = 0
            event.tryEmit(AdControllerEvent.Complete)
            if (autoStoreOnComplete) openClickThrough(NO_POSITION)
        }
    }

    /**
     * Skip URLs and the automatic store open apply only before completion, and skip can fire more
     * than once; the Skip event is emitted in every case.
     */
    override fun onSkip() {
        if (!completed) {
            track("skip")
            if (autoStoreOnSkip) openClickThrough(NO_POSITION)
        }
        event.tryEmit(AdControllerEvent.Skip)
    }

    override fun onClickThrough(position: Position) {
        if (openClickThrough(position)) event.tryEmit(AdControllerEvent.ClickThrough)
    }

    /**
     * With no click-through it returns false before opening or tracking anything; otherwise the
     * click is tracked with the buttons rendered so far.
     */
    private fun openClickThrough(position: Position): Boolean {
        externalLinkHandler(adVast.clickThrough ?: return false)
        tracker.trackClick(adVast.clickTracking, buttonTracker.renderedButtons(), customUserEventBuilderService, position)
        return true
    }

    override fun onError(error: String?) {
        track("error")
        event.tryEmit(AdControllerEvent.Error)
    }

    override fun onIsPlaying(isPlaying: Boolean) {
        // Ignored before display starts, after completion, and when isPlaying already equals
        // !paused. From playing, false sets paused and fires pause; the next true fires resume.
        if (tracked.isEmpty() || completed || isPlaying != paused) return
        paused = !isPlaying
        track(if (isPlaying) "resume" else "pause")
    }

    override fun onMuteChange(mute: Boolean) {
        this.mute.value = mute
        track(if (mute) "mute" else "unmute")
    }

    override fun replay() {
        // Clearing completed lets the countdown, skip and completion work again; the new start
        // value makes the renderer seek to 0 and play.
        completed = false
        startFromMillis.value = ValueWrapper(0L)
    }

    override fun destroy() {
        privacyIcon.destroy()
        scope.cancel()
    }
}

private val NO_POSITION = Position(0f, 0f)

/** The privacy icon of this VAST icon (none without one), with its click and view tracking. */
internal fun VastIcon?.toVastPrivacyIcon(
    scope: CoroutineScope,
    activity: Activity,
    customUserEventBuilderService: CustomUserEventBuilderService,
    externalLinkHandler: ExternalLinkHandler,
): VastPrivacyIcon = VastPrivacyIconImpl(
    this?.resource,
    null,
    null,
    this?.clickThrough,
    scope,
    activity,
    customUserEventBuilderService,
    externalLinkHandler,
    this?.let { { VastTracker().track(it.clickTracking) } },
    this?.let { { VastTracker().track(it.viewTracking) } },
)
