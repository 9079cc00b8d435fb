/*
 * Draws the go-next countdown button for a companion or no-ad part. It uses the close button when
 * this is the last part and the skip button otherwise. It collects the view model's goNextAction
 * state and maps it to show, delay and enable values for the lifecycle-aware countdown button.
 * That button reports delay expiry, clicks and rendering back to the view model. If the selected
 * button lambda is null, nothing is drawn.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.LifecycleAwareAdCountdownButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

@Composable
internal fun BoxScope.CompanionOrNoAdPartGoNextButton(
    adVM: AdViewModel,
    isLastAdPart: Boolean,
    adSkipCountdownButton: @Composable (
        BoxScope.(
            goNextActionDelaySeconds: Int,
            isShowing: Boolean,
            isEnabled: Boolean,
            onGoNextAction: () -> Unit,
            onButtonRendered: (button: CustomUserEventBuilderService.UserInteraction.Button) -> Unit
        ) -> Unit
    )?,
    adCloseCountdownButton: @Composable (
        BoxScope.(
            goNextActionDelaySeconds: Int,
            isShowing: Boolean,
            isEnabled: Boolean,
            onGoNextAction: () -> Unit,
            onButtonRendered: (button: CustomUserEventBuilderService.UserInteraction.Button) -> Unit
        ) -> Unit
    )?
) {
    (if (isLastAdPart) adCloseCountdownButton else adSkipCountdownButton)?.let { countdownButton ->
        val goNextAction by adVM.goNextAction.collectAsState()

        // The button is hidden only for NotAvailable and enabled only for Available. So
        // RequiresDelay shows a visible but disabled button while its countdown runs.
        LifecycleAwareAdCountdownButton(
            isShowing = goNextAction != AdViewModel.GoNextAction.NotAvailable,
            goNextActionDelaySeconds = goNextAction.let {
                // For example, RequiresDelay with seconds = 5 passes 5. Available and NotAvailable
                // both pass 0.
                if (it is AdViewModel.GoNextAction.RequiresDelay) {
                    it.seconds
                } else {
                    0
                }
            },
            isEnabled = goNextAction is AdViewModel.GoNextAction.Available,
            onGoNextActionDelayPassed = adVM::onGoNextActionDelayPassed,
            onGoNextAction = adVM::onGoNextAction,
            onButtonRendered = adVM::onButtonRendered,
            adSkipCountdownButton = countdownButton
        )
    }
}
