/*
 * Builds two call-to-action button sizes on the Compose Material Button. CTAMedium and CTASmall
 * each pick a size, shape and font size, then hand off to the private CTA. CTA applies a
 * molocoBlue background, white content, horizontal padding and single-line semibold text. The
 * inner text gets no click handler, which leaves the Button as the only thing reacting to taps.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.moloco.sdk.internal.molocoBlue

private val CTASmallShape = RoundedCornerShape(3.dp)
private val CTASmallFontSize = 10.sp
private val CTAMediumShape = RectangleShape
private val CTAMediumFontSize = 12.sp

/**
 * There is no vertical padding, since the height comes from the fixed 33 dp and 30 dp set by the
 * two public variants.
 */
private val paddingValues = PaddingValues(horizontal = 10.dp, vertical = 0.dp)

@Composable
private fun CTA(modifier: Modifier = Modifier, shape: Shape, fontSize: TextUnit, text: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        colors = ButtonDefaults.textButtonColors(
            molocoBlue,
            Color.White,
        ),
        contentPadding = paddingValues,
    ) {
        NativeAdText(
            text = text,
            maxLines = 1,
            fontWeight = FontWeight.W600,
            fontSize = fontSize,
            onClick = null,
        )
    }
}

@Composable
fun CTAMedium(
    modifier: Modifier = Modifier, text: String, onClick: () -> Unit,
) = CTA(modifier = modifier.fillMaxWidth().height(33.dp), CTAMediumShape, CTAMediumFontSize, text, onClick)

@Preview
@Composable
private fun CTAPreview() {
    MaterialTheme {
        CTAMedium(Modifier.width(170.dp), "التحميل", {})
    }
}

@Composable
fun CTASmall(
    modifier: Modifier = Modifier, text: String, onClick: () -> Unit,
) = CTA(modifier = modifier.size(94.dp, 30.dp), CTASmallShape, CTASmallFontSize, text, onClick)
