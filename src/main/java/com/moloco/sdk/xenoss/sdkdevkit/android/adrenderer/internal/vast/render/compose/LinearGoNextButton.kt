/*
 * Picks the skip or close countdown button for a linear ad part and drives it from the view
 * model's skip countdown. The chosen button's skip and render callbacks go back to the view model.
 * Nothing is drawn when the chosen slot is null.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

// For Linear/InStream
@Composable
internal fun BoxScope.LinearGoNextButton(
    linearVM: LinearViewModel,
    isLastAdPart: Boolean,
    adSkipCountdownButton: @Composable (
        BoxScope.(
            Int, // Seconds left to skip ad
            Boolean, // If skip is enabled?
            Boolean, // isCountdownSkipAvailable? IF => continue, Else => Skip
            onSkip: () -> Unit,
            onUserInteraction: (CustomUserEventBuilderService.UserInteraction.Button) -> Unit
        ) -> Unit
    )?,
    adCloseCountdownButton: @Composable (
        BoxScope.(
            Int, // Seconds left to skip ad
            Boolean, // If skip is enabled?
            Boolean, // isCountdownSkipAvailable? IF => continue, Else => Skip
            onSkip: () -> Unit,
            onUserInteraction: (CustomUserEventBuilderService.UserInteraction.Button) -> Unit
        ) -> Unit
    )?
) {
    // The last ad part gets the close button; every earlier part gets the skip button.
    val resolvedCountdownSkipButton = if (isLastAdPart) adCloseCountdownButton else adSkipCountdownButton

    if (resolvedCountdownSkipButton != null) {
        val canSkipAfterSeconds by linearVM.canSkipAfterSeconds.collectAsState()
        // A null count means no countdown skip, giving (0, false, false). A count of 3 gives (3,
        // false, true), and 0 gives (0, true, true).
        val secondsLeft = canSkipAfterSeconds ?: 0
        val enableSkip = canSkipAfterSeconds == 0
        val isCountdownSkipAvailable = canSkipAfterSeconds != null

        // Arguments match the slot's positional order, with onSkip and onButtonRendered passed as
        // view model references.
        resolvedCountdownSkipButton(
            secondsLeft,
            enableSkip,
            isCountdownSkipAvailable,
            linearVM::onSkip,
            linearVM::onButtonRendered
        )
    }
}
