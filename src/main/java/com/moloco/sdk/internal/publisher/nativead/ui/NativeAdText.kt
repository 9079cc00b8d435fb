/*
 * Renders native ad text through Material Text with a fixed Inter font family, zero letter spacing
 * and end ellipsis on overflow. Callers choose color, size, weight, line count and click handler.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.moloco.sdk.R

/**
 * Built once as a top-level value and reused by every NativeAdText call.
 */
private val NativeAdTextFont = FontFamily(Font(R.font.inter_regular))

/**
 * maxLines defaults to 1, so longer text is cut with an ellipsis unless a caller raises it;
 * onClick has no default and must be passed, even as null.
 */
@Composable
internal fun NativeAdText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Color.Unspecified,
    maxLines: Int = 1,
    fontWeight: FontWeight? = null,
    fontSize: TextUnit = TextUnit.Unspecified,
    onClick: (() -> Unit)?,
) {
    Text(
        text = text,
        modifier = modifier.clickable(onClick),
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = NativeAdTextFont,
        letterSpacing = 0.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
    )
}
