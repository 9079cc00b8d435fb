/*
 * Renders a clickable row of star icons: Rating draws outOf stars, tinting the first stars of them
 * gold and the rest gray. RatingMedium and RatingSmall only fix the row's height before
 * delegating, and Star picks its tint from the fill flag so one drawable serves both states.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.moloco.sdk.R

private val StarFillColor = Color(0xFFFFC700)
private val StarNonFillColor = Color(0xFFD9D9D9)

@Composable
private fun Rating(
    modifier: Modifier = Modifier,
    stars: Int,
    outOf: Int,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier.clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Stars count from 1, so stars = 3 and outOf = 5 fills stars 1–3 and grays 4–5; outOf of 0
        // or less draws nothing, and stars above outOf fills every star.
        for (i in 1..outOf) {
            Star(fill = i <= stars)
            // The 1 dp gap goes only between stars, never after the last.
            if (i != outOf) {
                Spacer(modifier = Modifier.width(1.dp))
            }
        }
    }
}

/**
 * Uses a 12 dp row height, less than RatingSmall's 15 dp.
 */
@Composable
internal fun RatingMedium(modifier: Modifier = Modifier, stars: Int, outOf: Int, onClick: () -> Unit) =
    Rating(modifier = modifier.height(12.dp), stars = stars, outOf = outOf, onClick = onClick)

@Composable
internal fun RatingSmall(modifier: Modifier = Modifier, stars: Int, outOf: Int, onClick: () -> Unit) =
    Rating(modifier = modifier.height(15.dp), stars = stars, outOf = outOf, onClick = onClick)

@Composable
internal fun SpacerS() = Spacer(modifier = Modifier.height(80.dp))

@Composable
private fun Star(modifier: Modifier = Modifier, fill: Boolean) = Icon(
    painter = painterResource(id = R.drawable.moloco_star),
    contentDescription = "rating star",
    modifier = modifier,
    tint = if(fill) StarFillColor else StarNonFillColor
)

@Preview
@Composable
private fun StarPreview() {
    MaterialTheme {
        Row {
            Star(fill = false)
            Star(fill = true)
        }
    }
}
