/*
 * Renders a CTA button whose content depends on the current ad part. A companion part uses
 * MolocoCtaAdPartContent, a linear part uses MolocoCtaLinearContent, and any other value,
 * including null, renders nothing.
 */
package com.moloco.sdk.internal

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.TrackableButton
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * Reads currentAdPart.value during composition, so a change of ad part recomposes the button and
 * swaps its content. Both branches pass the same image, text, colors and onCTA through unchanged.
 */
@Composable
internal fun AnimatedVisibilityScope.MolocoCtaButtonContent(
    onButtonRendered: (CustomUserEventBuilderService.UserInteraction.Button) -> Unit,
    currentAdPart: State<AdViewModel.AdPart?>,
    imageUri: String?,
    text: String?,
    contentColor: Long,
    backgroundColor: Long,
    onCTA: () -> Unit,
) = when (currentAdPart.value) {
    is AdViewModel.AdPart.Companion -> {
        // Both branches hand TrackableButton the CTA button type and the same onButtonRendered
        // callback, so only the inner content differs.
        TrackableButton(
            buttonType = CustomUserEventBuilderService.UserInteraction.Button.ButtonType.CTA,
            onButtonRendered = onButtonRendered,
            mainContent = {
                MolocoCtaAdPartContent(
                    imageUri = imageUri,
                    text = text,
                    contentColor = contentColor,
                    backgroundColor = backgroundColor,
                    onCTA = onCTA,
                )
            },
        )
    }

    is AdViewModel.AdPart.Linear -> {
        TrackableButton(
            buttonType = CustomUserEventBuilderService.UserInteraction.Button.ButtonType.CTA,
            onButtonRendered = onButtonRendered,
            mainContent = {
                MolocoCtaLinearContent(
                    imageUri = imageUri,
                    text = text,
                    contentColor = contentColor,
                    backgroundColor = backgroundColor,
                    onCTA = onCTA,
                )
            },
        )
    }

    else -> {}
}
