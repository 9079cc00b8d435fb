/*
 * Supplies a mute control overlay for native video, placed by the caller inside a Box.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Typed as a BoxScope extension lambda so align works; the first argument is the muted state and
 * the second goes to the button unchanged as its click handler.
 */
internal val NativeVideoPlaybackControlUI: @Composable BoxScope.(Boolean, () -> Unit) -> Unit =
    { isMuted: Boolean, onMuteChanged: () -> Unit ->
        NativeVideoMuteButton(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(12.dp),
            isMuted = isMuted,
            sizeDp = 20.dp,
            alpha = 0.6f,
            onClick = onMuteChanged
        )
    }
