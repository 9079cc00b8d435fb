/*
 * Builds a play, pause and replay control for the player. A wrapper turns the playback state into
 * one click action. It hands that action and the playing flag to a swappable UI slot, whose
 * default is a text button.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress

/**
 * The default slot is a material button labelled by the current state, so a playing player shows
 * Pause.
 */
val DefaultPlaybackControlTextUI: @Composable BoxScope.(isPlaying: Boolean, onClick: () -> Unit) -> Unit = { isPlaying, onClick ->
    Button(onClick = onClick) {
        Text(text = if (isPlaying) "Pause" else "Play" )
    }
}

/**
 * Only responsible for onClick() to play/replay/pause etc. Does not check current playerState.
 * Composable implementation provide [content] as the final UI layer.
 */
@Composable
internal fun defaultPlaybackControl(
    content: @Composable BoxScope.(isPlaying: Boolean, onClick: () -> Unit) -> Unit = DefaultPlaybackControlTextUI
) : @Composable (BoxScope.(
    isPlaying: Boolean,
    playbackProgress: PlaybackProgress,
    onShouldPlayerAction: (shouldPlay: Boolean) -> Unit,
    onShouldPlayerReplayAction: () -> Unit
) -> Unit) = { isPlaying, progress, onShouldPlay, onShouldReplay ->
    val onClick = remember(progress, onShouldReplay, onShouldPlay, isPlaying) {
        {
            // The click lambda is rebuilt whenever progress, either callback or isPlaying changes.
            // A finished playback replays instead of toggling. Otherwise the click asks for the
            // opposite of isPlaying, so a playing player asks to stop.
            if (progress is PlaybackProgress.Finished) {
                onShouldReplay()
            } else {
                onShouldPlay(!isPlaying)
            }
        }
    }
    content(isPlaying, onClick)
}
