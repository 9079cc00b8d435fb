package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Destroyable
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticWebView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.VastResource
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/** Where the video playback is: at a position of its total duration, or finished. */
sealed class PlaybackProgress {
    class Position(val currentMillis: Long, val totalMillis: Long) : PlaybackProgress()

    object Finished : PlaybackProgress()
}

/** Wraps a value so that each wrapper is a new state, even for an equal value (e.g. seeking to 0 again). */
class ValueWrapper<T>(val value: T)

/** A VAST resource ready to show: an image URI or a loaded web view. */
internal sealed class PreparedVastResource {
    class Image(val uri: String) : PreparedVastResource()

    class Web(val webView: StaticWebView) : PreparedVastResource()
}

/** Holds a [PreparedVastResource] and frees its web view on [destroy]. */
internal class PreparedVastResourceHandler(val resource: PreparedVastResource) : Destroyable {
    override fun destroy() {
        (resource as? PreparedVastResource.Web)?.webView?.destroy()
    }
}

/**
 * Prepares this resource: an image is shown from its URL; an iframe or HTML resource is loaded into a web view
 * whose links open through [externalLinkHandler]. The view takes the size it is given on screen.
 */
internal fun VastResource.prepareVastResource(
    context: Context,
    customUserEventBuilderService: CustomUserEventBuilderService,
    externalLinkHandler: ExternalLinkHandler,
    widthPx: Int,
    heightPx: Int,
    trackStartDeeplinkAttempt: () -> Unit,
    trackEndDeeplinkAttempt: () -> Unit,
) = PreparedVastResourceHandler(
    if (this is VastResource.Static) {
        PreparedVastResource.Image(value)
    } else {
        PreparedVastResource.Web(
            StaticWebView(context, onClick = {
                trackStartDeeplinkAttempt()
                externalLinkHandler(it)
                trackEndDeeplinkAttempt()
            }).apply {
                if (this@prepareVastResource is VastResource.IFrame) loadUrl(value)
                else loadDataWithBaseURL(null, value, "text/html", "UTF-8", null)
            }
        )
    }
)
