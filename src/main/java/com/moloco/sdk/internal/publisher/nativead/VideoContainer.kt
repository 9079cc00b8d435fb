package com.moloco.sdk.internal.publisher.nativead

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeVideo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController

/**
 * The video view of a native ad for mediation: plays the VAST ad of [vastAdController];
 * a click on it calls [handleVideoViewClick].
 */
internal class VideoContainer(
    activity: Activity,
    private val vastAdController: AdController,
    private val handleVideoViewClick: () -> Unit,
) : AbstractComposeView(activity) {

    @Composable
    override fun Content() {
        NativeVideo(Modifier.fillMaxSize(), vastAdController, handleVideoViewClick)
    }

    fun destroyUnderlyingVideoComposeView() = disposeComposition()
}
