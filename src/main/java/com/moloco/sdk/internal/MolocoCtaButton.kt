/*
 * Builds Compose call-to-action buttons for video ads. molocoCTAButton returns a CtaButton lambda
 * that fades the button in and out with its visibility flag, places it at the given box alignment
 * with padding, and hands the rest to MolocoCtaButtonContent. The two content composables share
 * MolocoCta, which draws a colored Button with an optional 24 dp icon before optional text. They
 * differ only in width.
 */
package com.moloco.sdk.internal

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.CtaButton

/** Moloco's CTA button, shown at [boxAlignment] while the CTA is available on the video or companion. */
internal fun molocoCTAButton(
    padding: PaddingValues,
    boxAlignment: Alignment,
    text: String?,
    textColor: Color,
    backgroundColor: Color,
    urlIcon: String?,
): CtaButton = { visible, currentAdPart, onCTA, onButtonRendered ->
    AnimatedVisibility(visible, Modifier.align(boxAlignment).padding(padding)) {
        // Colors are passed on as Longs holding their ARGB ints, the same form that
        // MolocoCtaAdPartContent and MolocoCtaLinearContent take.
        MolocoCtaButtonContent(
            onButtonRendered,
            currentAdPart,
            urlIcon,
            text,
            textColor.toArgb().toLong(),
            backgroundColor.toArgb().toLong(),
            onCTA,
        )
    }
}

/** The CTA over the companion: a wide button. */
@Composable
internal fun MolocoCtaAdPartContent(imageUri: String?, text: String?, contentColor: Long, backgroundColor: Long, onCTA: () -> Unit) =
    MolocoCta(Modifier.fillMaxWidth(0.8f), imageUri, text, contentColor, backgroundColor, onCTA)

/** The CTA over the video: a compact button. */
@Composable
internal fun MolocoCtaLinearContent(imageUri: String?, text: String?, contentColor: Long, backgroundColor: Long, onCTA: () -> Unit) =
    MolocoCta(Modifier, imageUri, text, contentColor, backgroundColor, onCTA)

@Composable
private fun MolocoCta(modifier: Modifier, imageUri: String?, text: String?, contentColor: Long, backgroundColor: Long, onCTA: () -> Unit) {
    Button(onCTA, modifier, colors = ButtonDefaults.buttonColors(Color(backgroundColor), Color(contentColor))) {
        // The icon loads asynchronously from imageUri and has no content description. When both
        // imageUri and text are null, the button has no content.
        imageUri?.let { AsyncImage(it, null, Modifier.padding(end = 8.dp).size(24.dp)) }
        text?.let { Text(it) }
    }
}
