/*
 * Draws the round countdown and icon buttons that sit over an ad in Compose, and runs their
 * countdown by the screen's lifecycle. A CountdownButtonPart says what to draw: a ring with the
 * seconds left, or the icon of the action once the wait is over. LifecycleAwareAdCountdownButton
 * owns the seconds-left state, ticks it once a second only while the lifecycle is resumed, and
 * reports reaching zero through the latest callback. It then hands the count to a caller-given
 * slot that draws the button. defaultAdWebViewRenderer puts such a close button over a web view
 * and lets it close only after the countdown.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.AdCloseCountdownButton
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.UserInteraction.Button
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shared sizes and colours for ad buttons: a half-transparent black circle behind icons by
 * default.
 */
internal val DEFAULT_AD_BUTTON_PADDING = 8.dp
internal val DEFAULT_BUTTON_DP_SIZE = DpSize(30.dp, 30.dp)
internal val DEFAULT_FONT_SIZE = 14.sp
internal val DEFAULT_ICON_BUTTON_BACKGROUND_COLOR = Color.Black.copy(alpha = 0.5f)
internal val DEFAULT_ICON_BUTTON_BACKGROUND_SHAPE: Shape = CircleShape

/**
 * What a countdown button shows: the seconds left (in a ring, with or without the number), then the icon
 * of its action.
 */
sealed class CountdownButtonPart {
    /**
     * showCountdown false keeps the ring but hides the number.
     */
    class Countdown(val secondsLeft: Int, val showCountdown: Boolean) : CountdownButtonPart()

    /**
     * A null iconPainter draws only the background; a null buttonShape falls back to a circle.
     */
    class IconButton(
        val iconPainter: Painter?,
        val contentDescription: String?,
        val size: DpSize,
        val buttonShape: Shape?,
        val buttonColor: Color,
    ) : CountdownButtonPart()
}

/** A round button of [dimensions] showing [customCountdownButtonPart]; clickable once [prevEnabled]. */
@Composable
internal fun CountdownButton(
    customCountdownButtonPart: CountdownButtonPart,
    modifier: Modifier,
    onClick: () -> Unit?,
    prevEnabled: Boolean,
    textColor: Color,
    dimensions: DpSize,
    fontSize: TextUnit,
) = when (val part = customCountdownButtonPart) {
    is CountdownButtonPart.Countdown -> Box(modifier.size(dimensions).border(2.dp, textColor, CircleShape), Alignment.Center) {
        // The countdown ring has no click handler, so the button cannot be used until the part
        // becomes an IconButton.
        if (part.showCountdown) Text("${part.secondsLeft}", color = textColor, fontSize = fontSize)
    }
    is CountdownButtonPart.IconButton -> Box(
        modifier.size(dimensions).background(part.buttonColor, part.buttonShape ?: CircleShape).clickable(prevEnabled) { onClick() },
        Alignment.Center,
    ) {
        // The icon is tinted with the button's text colour and sized by the part, not by
        // dimensions.
        part.iconPainter?.let { Icon(it, part.contentDescription, Modifier.size(part.size), tint = textColor) }
    }
}

/** The close button: counts down, then shows [part]. */
@Composable
internal fun defaultAdCloseCountdownButton(
    padding: PaddingValues,
    boxAlignment: Alignment,
    controlSize: DpSize,
    textSize: TextUnit,
    isTextShown: Boolean,
    part: CountdownButtonPart,
    foregroundColor: Color,
): AdCloseCountdownButton =
    adCountdownButton(boxAlignment, padding, foregroundColor, controlSize, textSize, isTextShown, part, Button.ButtonType.CLOSE, null)

/**
 * Builds the icon part shown after the close countdown, with "Close" as its accessibility
 * description and the default circle shape.
 */
internal fun adCloseAfterCountdownIcon(icon: Painter, size: DpSize, backgroundColor: Color): CountdownButtonPart =
    CountdownButtonPart.IconButton(icon, "Close", size, DEFAULT_ICON_BUTTON_BACKGROUND_SHAPE, backgroundColor)

/**
 * Shows [adSkipCountdownButton] counting down [goNextActionDelaySeconds] while the screen is resumed, and
 * calls [onGoNextActionDelayPassed] when the countdown is over.
 */
@Composable
internal fun BoxScope.LifecycleAwareAdCountdownButton(
    isShowing: Boolean,
    goNextActionDelaySeconds: Int,
    isEnabled: Boolean,
    onGoNextActionDelayPassed: () -> Unit,
    onGoNextAction: () -> Unit,
    onButtonRendered: (Button) -> Unit,
    adSkipCountdownButton: @Composable BoxScope.(Int, Boolean, Boolean, () -> Unit, (Button) -> Unit) -> Unit,
) {
    // Keyed on the delay, so a new delay makes a new state starting from that value; the same
    // delay keeps the count across recompositions.
    val secondsLeft = remember(goNextActionDelaySeconds) { mutableIntStateOf(goNextActionDelaySeconds) }
    // Lets the finish check call the newest callback without restarting its effect when the caller
    // passes a new lambda.
    val currentOnCountdownFinished = rememberUpdatedState(onGoNextActionDelayPassed)
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val scope = rememberCoroutineScope()
    // Keyed on the state object as well, so a new delay re-registers the observer on the fresh
    // counter.
    DisposableEffect(lifecycle, secondsLeft) {
        // Shared between resume and pause so a pause cancels the job the last resume started.
        val countdownJob = AtomicReference<Job?>()
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // A pause during a delay cancels before the decrement, so the interrupted second
                // is not counted: with 5 left and a pause 0.7 s in, resuming starts again from 5.
                // The count stops at 0 and stays there.
                countdownJob.set(scope.launch { while (secondsLeft.intValue > 0) { delay(1000); secondsLeft.intValue-- } })
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                countdownJob.get()?.cancel()
            }
        }
        // A lifecycle already resumed replays ON_RESUME to a newly added observer, so the count
        // starts at once on a visible screen.
        lifecycle.addObserver(observer)
        // The effect's disposal result, given the lifecycle, the observer and the running job.
        CountdownDisposable(lifecycle, observer, countdownJob)
    }
    LaunchedEffect(secondsLeft) {
        // Emits only when the boolean changes, so the collector sees false then true once the
        // count reaches zero, or true at once for a delay of 0.
        snapshotFlow { secondsLeft.intValue == 0 }
            .collect(CountdownFinishedCollector(currentOnCountdownFinished))
    }
    // The slot gets the live count, so it recomposes each second and can switch from the ring to
    // the icon at zero.
    adSkipCountdownButton(secondsLeft.intValue, isEnabled, isShowing, onGoNextAction, onButtonRendered)
}

/** Shows the web view of HTML or MRAID markup, with a close button enabled after `closeDelaySeconds`. */
internal typealias AdWebViewRenderer = @Composable (modifier: Modifier, webView: View, closeDelaySeconds: Int, onClose: () -> Unit) -> Unit

/**
 * The web view fills the box and the close button, when the factory gives one, is drawn above it.
 */
internal fun defaultAdWebViewRenderer(adCloseAfterCountdownButton: @Composable () -> AdCloseCountdownButton): AdWebViewRenderer =
    { modifier, webView, closeDelaySeconds, onClose ->
        Box(modifier) {
            AndroidView({ webView }, Modifier.fillMaxSize())
            adCloseAfterCountdownButton()?.let {
                // Stays false until the countdown passes, so the button shows but cannot close
                // before closeDelaySeconds.
                var canClose by remember { mutableStateOf(false) }
                // Always shown; the rendered button is not recorded, since the onButtonRendered
                // given is empty.
                LifecycleAwareAdCountdownButton(true, closeDelaySeconds, canClose, { canClose = true }, onClose, {}, it)
            }
        }
    }
