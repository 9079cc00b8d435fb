/*
 * Lays out the medium native ad as a column: the caller's main content, then a row with icon,
 * title, optional sponsor text and rating, sponsor label and optional privacy button, then the
 * call-to-action. Where the code passes mainLinkOnClick as a fallback, an asset with a null click
 * opens the ad's main link. The second overload wraps the composable one so that code holding an
 * explicit composer can call it.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.moloco.sdk.internal.publisher.nativead.ui.CTAMedium
import com.moloco.sdk.internal.publisher.nativead.ui.IconImageMedium
import com.moloco.sdk.internal.publisher.nativead.ui.Privacy
import com.moloco.sdk.internal.publisher.nativead.ui.RatingMedium
import com.moloco.sdk.internal.publisher.nativead.ui.SponsorLabel
import com.moloco.sdk.internal.publisher.nativead.ui.SponsorTextMedium
import com.moloco.sdk.internal.publisher.nativead.ui.TitleMedium
import com.moloco.sdk.internal.publisher.nativead.ui.clickable
import kotlin.math.roundToInt

/**
 * The medium native template: the [mainContent] (main image or video) above a row of icon, texts and rating,
 * then the CTA.
 */
@Composable
internal fun NativeMedium(
    modifier: Modifier = Modifier,
    data: NativeTemplateBaseData,
    mainContent: @Composable ColumnScope.() -> Unit,
) = with(data) {
    // Taps that no child handles go to the main link.
    Column(modifier.clickable(mainLinkOnClick)) {
        mainContent()
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconImageMedium(imageUri = icon.source, onClick = icon.onClick ?: mainLinkOnClick)
            Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                TitleMedium(text = title.text, onClick = title.onClick)
                sponsored?.let { SponsorTextMedium(text = it.text, onClick = it.onClick) }
                // Stars are rounded to a whole number, so 4.4 shows 4 and 4.5 shows 5.
                rating?.let { RatingMedium(stars = it.stars.roundToInt(), outOf = it.outOf, onClick = it.onClick ?: mainLinkOnClick) }
            }
            SponsorLabel()
            // The privacy button appears only when a privacy click is given.
            privacyOnClick?.let { Privacy(Modifier.padding(start = 4.dp), it) }
        }
        CTAMedium(text = cta.text, onClick = cta.onClick)
    }
}

/**
 * [NativeMedium] in the form the compiled previews call it, with an explicit [composer].
 */
@JvmName("NativeMediumWithComposer")
internal fun NativeMedium(
    modifier: Modifier,
    data: NativeTemplateBaseData,
    mainContent: (ColumnScope, Composer, Int) -> Unit,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    // Builds a composable lambda around the composable overload and runs it at once in the given
    // composer; the caller's mainContent gets the current composer and 0 as its changed flags.
    composableLambdaInstance(0, false, @Composable {
        NativeMedium(modifier, data) { mainContent(this, currentComposer, 0) }
    })(composer, 0)
}
