/*
 * Plays a VAST ad as the parts built by toPlaylist: the linear video, then a companion and a DEC
 * if present. The renderer reads the current part and the go-next, replay and CTA states as
 * StateFlows. Button records go to the current part's view model, and the part controllers' events
 * are merged into one event flow. index points at the part shown: goNext advances it, and once
 * past the end it clears the part and emits Dismiss. show must be called to display the first
 * part; destroy stops the collectors and destroys every part controller.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad

import android.app.Activity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Destroyable
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.ButtonRecorder
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.Ad
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.AdPartClickThrough
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.GoNextActionDelaySeconds
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel.AdPart
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel.GoNextAction
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.DECControllerEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.DECViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.UserInteraction.Button
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The state of a VAST ad for its renderer: the part shown (null once all parts are over), whether the user
 * can go on to the next part, replay the video or use the CTA, and the user's actions.
 */
internal interface AdViewModel : ButtonRecorder {
    /**
     * The value is null before show and again after the last part.
     */
    val currentAdPart: StateFlow<AdPart?>
    val goNextAction: StateFlow<GoNextAction>
    val canReplay: StateFlow<Boolean>
    val ctaAvailable: StateFlow<Boolean>

    fun onReplay()

    fun onCTA()

    fun onGoNextAction()

    fun onGoNextActionDelayPassed()

    /**
     * isLast tells the renderer that no part follows this one.
     */
    sealed class AdPart(private val isLast: Boolean) {
        abstract val viewModel: ButtonRecorder

        fun isLastAdPart() = isLast

        class Linear(override val viewModel: LinearViewModel, isLast: Boolean) : AdPart(isLast)

        class Companion(override val viewModel: CompanionController, isLast: Boolean) : AdPart(isLast)

        class DEC(override val viewModel: DECViewModel, isLast: Boolean) : AdPart(isLast)
    }

    /**
     * RequiresDelay turns into Available only through onGoNextActionDelayPassed.
     */
    sealed class GoNextAction {
        object NotAvailable : GoNextAction()

        class RequiresDelay(val seconds: Int) : GoNextAction()

        object Available : GoNextAction()
    }
}

/** What happens while a VAST ad plays. [Dismiss]: all parts are over and the ad can be closed. */
internal enum class AdControllerEvent { Complete, Skip, Error, ClickThrough, Dismiss }

/**
 * Plays a VAST [ad] as a playlist (the video, then the companion and the DEC if any), moving on when the
 * video ends or the user goes next, and emits what happens as [event]s. The arguments after [ad] are those
 * of [toPlaylist].
 */
internal class AdController(
    ad: Ad,
    externalLinkHandler: ExternalLinkHandler,
    activity: Activity,
    customUserEventBuilderService: CustomUserEventBuilderService,
    mute: Boolean,
    overrideLinearGoNextActionEnabled: Boolean?,
    overrideLinearGoNextActionEnabledDelaySeconds: Int,
    companionGoNextActionDelaySeconds: Int,
    decGoNextActionDelaySeconds: Int,
    autoStoreOnSkip: Boolean,
    autoStoreOnComplete: Boolean,
) : AdViewModel, Destroyable {
    /**
     * All part controllers are created here, at construction, before show.
     */
    private val playlist = ad.toPlaylist(
        externalLinkHandler, activity, customUserEventBuilderService, mute, overrideLinearGoNextActionEnabled,
        overrideLinearGoNextActionEnabledDelaySeconds, companionGoNextActionDelaySeconds, decGoNextActionDelaySeconds,
        autoStoreOnSkip, autoStoreOnComplete,
    )
    /**
     * Collectors run in MainScope, so event handling and state changes happen on the main thread.
     */
    private val scope = MainScope()
    /**
     * The buffer of 16 lets tryEmit succeed while collectors lag. With no collector the events are
     * lost, because there is no replay.
     */
    private val _event = MutableSharedFlow<AdControllerEvent>(extraBufferCapacity = 16)
    val event: SharedFlow<AdControllerEvent> = _event
    /**
     * The index starts at -1 and goNext pre-increments it, so the first goNext shows entry 0.
     */
    private var index = -1
    /**
     * This flag keeps Complete and Skip from being emitted more than once per play. onReplay
     * resets it.
     */
    private var completed = false

    override val currentAdPart = MutableStateFlow<AdPart?>(null)
    override val goNextAction = MutableStateFlow<GoNextAction>(GoNextAction.NotAvailable)
    override val canReplay = MutableStateFlow(false)
    /**
     * This is set once from the linear's click-through and not changed in this class.
     */
    override val ctaAvailable = MutableStateFlow(ad.linear.clickThrough != null)

    /**
     * There is one collector per playlist item, started at construction, so events from a part are
     * handled even when another part is shown.
     */
    init {
        playlist.forEach { item ->
            when (item) {
                is PlaylistItem.Linear -> item.linear.event.onEach {
                    // The first Complete is forwarded. The ad then moves to the next part if there
                    // is one, or else enables replay. Example: a video-only playlist has size 1
                    // and index 0, so 0+1<1 is false and canReplay becomes true.
                    if (it == AdControllerEvent.Complete) {
                        if (!completed) _event.emit(it)
                        completed = true
                        if (index + 1 < playlist.size) goNext() else canReplay.value = true
                    } else if (it == AdControllerEvent.Skip) {
                        // A Skip after completion is not re-emitted. When the next item is a DEC,
                        // its skip-to-DEC tracking fires. A Skip always advances the ad.
                        if (!completed) {
                            _event.emit(it)
                            (playlist.getOrNull(index + 1) as? PlaylistItem.DEC)?.dec?.trackSkipToDEC()
                        }
                        goNext()
                    } else {
                        // Any other linear event, such as Error or ClickThrough, is forwarded
                        // unchanged.
                        _event.emit(it)
                    }
                }
                is PlaylistItem.Companion -> item.companion.event.onEach(_event::emit)
                is PlaylistItem.DEC -> item.dec.event.onEach {
                    // Only the DEC's ClickThrough is forwarded; its other events are dropped here.
                    if (it == DECControllerEvent.ClickThrough) _event.emit(AdControllerEvent.ClickThrough)
                }
            }.launchIn(scope)
        }
    }

    /** Starts the ad from its first part. */
    fun show() = goNext()

    /**
     * Past the end, item is null: the part becomes null, the delay counts as 0 (Available), and
     * Dismiss is emitted.
     */
    private fun goNext() {
        val item = playlist.getOrNull(++index)
        val isLast = index == playlist.size - 1
        currentAdPart.value = when (item) {
            is PlaylistItem.Linear -> AdPart.Linear(item.linear, isLast)
            is PlaylistItem.Companion -> AdPart.Companion(item.companion, isLast)
            is PlaylistItem.DEC -> AdPart.DEC(item.dec, isLast)
            null -> null
        }
        // A controller without GoNextActionDelaySeconds gives NotAvailable. A delay of 5 gives
        // RequiresDelay(5), and a delay of 0 gives Available.
        val delaySeconds = if (item == null) 0 else (item.controller as? GoNextActionDelaySeconds)?.goNextActionDelaySeconds
        goNextAction.value = when {
            delaySeconds == null -> GoNextAction.NotAvailable
            delaySeconds > 0 -> GoNextAction.RequiresDelay(delaySeconds)
            else -> GoNextAction.Available
        }
        // Replay is turned off on every move. Only a Complete on the last part turns it back on.
        canReplay.value = false
        if (item == null) _event.tryEmit(AdControllerEvent.Dismiss)
    }

    /**
     * The ad restarts from entry 0 and then tells the linear to replay. The cast needs entry 0 to
     * be a Linear item.
     */
    override fun onReplay() {
        index = -1
        completed = false
        goNext()
        (playlist[0] as PlaylistItem.Linear).linear.replay()
    }

    /**
     * The CTA goes to the current part only when its view model implements AdPartClickThrough, and
     * it passes a zero position.
     */
    override fun onCTA() {
        (currentAdPart.value?.viewModel as? AdPartClickThrough)
            ?.onClickThrough(CustomUserEventBuilderService.UserInteraction.Position(0f, 0f))
    }

    override fun onGoNextAction() {
        // This does nothing unless the state is Available, so taps during a delay or on
        // NotAvailable are ignored.
        if (goNextAction.value == GoNextAction.Available) goNext()
    }

    /**
     * Only RequiresDelay is promoted; NotAvailable stays as it is.
     */
    override fun onGoNextActionDelayPassed() {
        if (goNextAction.value is GoNextAction.RequiresDelay) goNextAction.value = GoNextAction.Available
    }

    override fun onButtonRendered(button: Button) {
        // Buttons are recorded on the part shown now. When all parts are over, the record is
        // dropped.
        currentAdPart.value?.viewModel?.onButtonRendered(button)
    }

    override fun onButtonUnRendered(buttonType: Button.ButtonType) {
        currentAdPart.value?.viewModel?.onButtonUnRendered(buttonType)
    }

    /**
     * The collectors are cancelled first, then every part's controller is destroyed, whether it
     * was shown or not.
     */
    override fun destroy() {
        scope.cancel()
        playlist.forEach { it.controller.destroy() }
    }
}

/**
 * This maps a playlist item to its controller for destroy and for the go-next delay lookup.
 */
private val PlaylistItem.controller: Destroyable
    get() = when (this) {
        is PlaylistItem.Linear -> linear
        is PlaylistItem.Companion -> companion
        is PlaylistItem.DEC -> dec
    }
