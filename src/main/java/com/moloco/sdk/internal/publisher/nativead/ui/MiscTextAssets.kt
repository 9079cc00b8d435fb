/*
 * Defines the sponsor and title text styles for native ads. Each is a thin wrapper that fixes
 * color, size and weight, then hands the rest to NativeAdText, so every one renders as
 * single-line, ellipsized text in the Inter font. SponsorLabel alone takes no text or click
 * handler: it reads its text from a string resource and passes a null onClick.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.moloco.sdk.R

@Composable
internal fun SponsorLabel(
    modifier: Modifier = Modifier,
) {
    NativeAdText(
        modifier = modifier,
        text = stringResource(R.string.moloco_sponsored),
        color = Color(0xFF969696),
        fontSize = 8.sp,
        fontWeight = SponsorTextWeight,
        onClick = null,
    )
}

/**
 * Renders at 10sp, below SponsorTextSmall's 12sp; both pair the regular sponsor weight with the
 * darker title color rather than the label's grey.
 */
@Composable
internal fun SponsorTextMedium(
    modifier: Modifier = Modifier,
    text: String,
    onClick: (() -> Unit)?,
) {
    NativeAdText(
        modifier = modifier,
        text = text,
        color = TitleColor,
        fontSize = 10.sp,
        fontWeight = SponsorTextWeight,
        onClick = onClick,
    )
}

@Composable
internal fun SponsorTextSmall(
    modifier: Modifier = Modifier,
    text: String,
    onClick: (() -> Unit)?,
) {
    NativeAdText(
        modifier = modifier,
        text = text,
        color = TitleColor,
        fontSize = 12.sp,
        fontWeight = SponsorTextWeight,
        onClick = onClick,
    )
}

/**
 * TitleMedium renders at 12sp and TitleSmall at 15sp, both at weight W700.
 */
@Composable
internal fun TitleMedium(
    modifier: Modifier = Modifier,
    text: String,
    onClick: (() -> Unit)?,
) {
    NativeAdText(
        modifier = modifier,
        text = text,
        color = TitleColor,
        fontSize = 12.sp,
        fontWeight = TitleFontWeight,
        onClick = onClick,
    )
}

@Composable
internal fun TitleSmall(
    modifier: Modifier = Modifier,
    text: String,
    onClick: (() -> Unit)?,
) {
    NativeAdText(
        modifier = modifier,
        text = text,
        color = TitleColor,
        fontSize = 15.sp,
        fontWeight = TitleFontWeight,
        onClick = onClick,
    )
}

/**
 * Shared by every wrapper here except SponsorLabel, which uses its own lighter grey.
 */
private val TitleColor = Color(0xFF505050)

private val TitleFontWeight = FontWeight.W700

private val SponsorTextWeight = FontWeight.W400
