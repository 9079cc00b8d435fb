/*
 * Shows a remotely loaded ad icon as a cropped, rounded, clickable image in two fixed sizes. Both
 * public composables only pick a size and corner shape, then delegate to one private composable
 * that passes the URI to Coil's AsyncImage, so loading and click handling are shared.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * Shapes are created once at file level and reused on every recomposition.
 */
private val RoundedCornerShapeSmall = RoundedCornerShape(7.dp)
private val RoundedCornerShapeMedium = RoundedCornerShape(5.dp)

@Composable
private fun IconImage(
    modifier: Modifier = Modifier,
    imageUri: String,
    shape: RoundedCornerShape,
    onClick: () -> Unit,
) {
    // Clip comes before clickable, so the click's visual feedback is also drawn inside the rounded
    // shape.
    AsyncImage(
        model = imageUri,
        contentDescription = "ad icon",
        contentScale = ContentScale.Crop,
        modifier =
            modifier
                .clip(shape)
                .clickable(onClick),
    )
}

@Composable
fun IconImageSmall(
    modifier: Modifier = Modifier,
    imageUri: String,
    onClick: () -> Unit,
) {
    // A size already in the caller's modifier comes earlier in the chain, so it takes precedence
    // over 64 dp.
    IconImage(
        modifier = modifier.size(64.dp),
        imageUri = imageUri,
        shape = RoundedCornerShapeSmall,
        onClick = onClick,
    )
}

@Composable
fun IconImageMedium(
    modifier: Modifier = Modifier,
    imageUri: String,
    onClick: () -> Unit,
) {
    IconImage(
        modifier = modifier.size(42.dp),
        imageUri = imageUri,
        shape = RoundedCornerShapeMedium,
        onClick = onClick,
    )
}

/**
 * Previews the medium variant with no image source, so only the sized, clipped slot appears.
 */
@Preview
@Composable
private fun IconImagePreview() {
    MaterialTheme {
        IconImageMedium(
            imageUri = "",
            onClick = {},
        )
    }
}
