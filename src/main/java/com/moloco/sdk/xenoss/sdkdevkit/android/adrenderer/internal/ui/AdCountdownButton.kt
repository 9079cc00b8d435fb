/*
 * Returns a BoxScope composable that keeps a tracked button hidden until delayFinished is true,
 * then fades it in at the given alignment and padding, clear of display cutouts. Each
 * recomposition picks the button's content from enabled, merges the two click callbacks, and
 * passes the result with the styling arguments to CountdownButton.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.TrackableButton
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * Builds a countdown button for a `BoxScope`, aligned and padded inside the box and shown
 * with `AnimatedVisibility`. Until the button is enabled it shows the countdown; afterwards
 * it shows [afterCountdownButtonPart].
 */
@Composable
public fun adCountdownButton(
    alignment: Alignment,
    padding: PaddingValues,
    color: Color,
    size: DpSize,
    fontSize: TextUnit,
    showCountdown: Boolean,
    afterCountdownButtonPart: CountdownButtonPart,
    buttonType: CustomUserEventBuilderService.UserInteraction.Button.ButtonType,
    extraOnClick: (() -> Unit)?,
): @Composable BoxScope.(secondsLeft: Int, enabled: Boolean, delayFinished: Boolean, onClick: () -> Unit, onButtonRendered: (CustomUserEventBuilderService.UserInteraction.Button) -> Unit) -> Unit =
    { secondsLeft, enabled, delayFinished, onClick, onButtonRendered ->
        AnimatedVisibility(
            modifier = Modifier.align(alignment).displayCutoutPadding().padding(padding),
            visible = delayFinished,
        ) {
            // The content lambda receives a modifier from TrackableButton, and that modifier goes
            // to CountdownButton.
            TrackableButton(
                modifier = Modifier,
                buttonType = buttonType,
                onButtonRendered = onButtonRendered,
            ) { modifier ->
                val customButtonPart =
                    if (enabled) {
                        afterCountdownButtonPart
                    } else {
                        // With enabled false and secondsLeft 5, this yields Countdown(5,
                        // showCountdown).
                        CountdownButtonPart.Countdown(secondsLeft, showCountdown)
                    }

                // Keyed on both callbacks, remember keeps the same lambda across recompositions
                // until onClick or extraOnClick changes, so CountdownButton gets a stable click
                // handler.
                val onClickAction =
                    remember(onClick, extraOnClick) {
                        {
                            onClick()
                            // Runs after onClick, and only when extraOnClick is non-null.
                            extraOnClick?.invoke()
                        }
                    }

                // prevEnabled gets the current enabled flag, the same value that chose
                // customButtonPart above.
                CountdownButton(
                    customCountdownButtonPart = customButtonPart,
                    modifier = modifier,
                    onClick = onClickAction,
                    prevEnabled = enabled,
                    textColor = color,
                    dimensions = size,
                    fontSize = fontSize,
                )
            }
        }
    }
