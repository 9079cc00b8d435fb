/*
 * Composes the go-next buttons for the current ad part inside the caller's BoxScope. A Linear part
 * gets a LinearGoNextButton driven by its own view model. The companion-or-no-part button is
 * composed in every case, from the whole AdViewModel.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel.AdPart

@Composable
internal fun BoxScope.VastGoNextButton(
    model: AdViewModel,
    part: AdPart?,
    adSkipCountdownButton: AdSkipCountdownButton,
    adCloseCountdownButton: AdCloseCountdownButton,
) {
    // Only a Linear part has a linear view model to pass on, so other part types skip this button.
    if (part is AdPart.Linear) {
        LinearGoNextButton(
            linearVM = part.viewModel,
            isLastAdPart = part.isLastAdPart(),
            adSkipCountdownButton = adSkipCountdownButton,
            adCloseCountdownButton = adCloseCountdownButton,
        )
    }

    // This call is not in an else branch, so a Linear part composes both buttons in the same box.
    CompanionOrNoAdPartGoNextButton(
        adVM = model,
        isLastAdPart = if (part == null) {
            // With no current part there is nothing after it, so the button is told this is the
            // last part.
            true
        } else {
            part.isLastAdPart()
        },
        adSkipCountdownButton = adSkipCountdownButton,
        adCloseCountdownButton = adCloseCountdownButton,
    )
}
