/*
 * Draws the video's mute toggle as a clickable icon whose picture and spoken label follow isMuted;
 * the caller owns the muted state and flips it in onClick.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.moloco.sdk.R

@Composable
internal fun NativeVideoMuteButton(
    modifier: Modifier = Modifier,
    isMuted: Boolean,
    sizeDp: Dp,
    alpha: Float,
    onClick: () -> Unit,
) {
    // Color.Unspecified keeps the drawable's own colors; size, then alpha, then the click are
    // applied on top of the caller's modifier.
    Icon(
        painter = painterResource(id = if (isMuted) R.drawable.moloco_volume_off else R.drawable.moloco_volume_on),
        contentDescription = if (isMuted) "unmute" else "mute",
        modifier = modifier.size(sizeDp).alpha(alpha).clickable(onClick = onClick),
        tint = Color.Unspecified,
    )
}
