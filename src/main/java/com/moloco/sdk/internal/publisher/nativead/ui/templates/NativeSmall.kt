/*
 * Lays out the small native ad as a single row: the icon, then a weighted text column with sponsor
 * label, title, optional sponsor text and rating, then the call-to-action and an optional privacy
 * button.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.moloco.sdk.internal.publisher.nativead.ui.CTASmall
import com.moloco.sdk.internal.publisher.nativead.ui.IconImageSmall
import com.moloco.sdk.internal.publisher.nativead.ui.Privacy
import com.moloco.sdk.internal.publisher.nativead.ui.RatingSmall
import com.moloco.sdk.internal.publisher.nativead.ui.SponsorLabel
import com.moloco.sdk.internal.publisher.nativead.ui.SponsorTextSmall
import com.moloco.sdk.internal.publisher.nativead.ui.TitleSmall
import com.moloco.sdk.internal.publisher.nativead.ui.clickable
import kotlin.math.roundToInt

/**
 * The small native template: icon, texts and rating, CTA in one row.
 */
@Composable
internal fun NativeSmall(modifier: Modifier = Modifier, data: NativeTemplateBaseData) = with(data) {
    // The whole row sends taps that no child handles to the main link; the clickable comes before
    // the padding, so the padding is part of the clickable area.
    Row(modifier.clickable(mainLinkOnClick).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        IconImageSmall(imageUri = icon.source, onClick = icon.onClick ?: mainLinkOnClick)
        // The weight lets the text column take whatever width is left after the icon, the CTA and
        // the privacy button.
        Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
            SponsorLabel()
            TitleSmall(text = title.text, onClick = title.onClick)
            sponsored?.let { SponsorTextSmall(text = it.text, onClick = it.onClick) }
            // A rating of 3.6 shows 4 stars; a null rating click falls back to the main link.
            rating?.let { RatingSmall(stars = it.stars.roundToInt(), outOf = it.outOf, onClick = it.onClick ?: mainLinkOnClick) }
        }
        CTASmall(text = cta.text, onClick = cta.onClick)
        privacyOnClick?.let { Privacy(Modifier.padding(start = 4.dp), it) }
    }
}
