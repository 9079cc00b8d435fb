package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.moloco.sdk.internal.publisher.nativead.ui.NativeVideoPlaybackControlUI
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.OverrideVastContainerOnClick
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultVastRenderer

/**
 * The medium native template with the VAST video as its main content; a click on the video without its own
 * link goes to the ad's main link.
 */
@Composable
internal fun NativeMediumVideo(modifier: Modifier = Modifier, data: NativeMediumVideoData) =
    NativeMedium(modifier, data) {
        NativeVideo(Modifier.weight(1f).fillMaxWidth(), data.video.controller, data.video.onClick ?: data.mainLinkOnClick)
    }

/**
 * [NativeMediumVideo] in the form the compiled previews call it, with an explicit [composer].
 */
@JvmName("NativeMediumVideoWithComposer")
internal fun NativeMediumVideo(modifier: Modifier, data: NativeMediumVideoData, composer: Composer, changed: Int, default: Int) {
    composableLambdaInstance(0, false, @Composable { NativeMediumVideo(modifier, data) })(composer, 0)
}

/**
 * Plays the VAST ad of [controller] with the native mute button; any click on it calls [onClick].
 */
@Composable
internal fun NativeVideo(modifier: Modifier, controller: AdViewModel, onClick: () -> Unit) {
    val renderer = remember(onClick) {
        defaultVastRenderer(
            muteButton = { { mute, onMuteChange, _ -> NativeVideoPlaybackControlUI(mute) { onMuteChange(!mute) } } },
            vastContainerOnClickOverride = OverrideVastContainerOnClick(onClick, onClick, onClick),
        )
    }
    renderer(controller, modifier)
}
