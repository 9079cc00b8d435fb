package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.moloco.sdk.internal.MolocoLogger

/** Opens an ad's link (a landing page or a store) outside the app. */
internal fun interface ExternalLinkHandler {
    operator fun invoke(url: String)
}

/** An [ExternalLinkHandler] that opens links with the app or browser that handles them. */
internal fun ExternalLinkHandler(context: Context) = ExternalLinkHandler { url ->
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        MolocoLogger.error("ExternalLinkHandler", "Can't open $url", e)
    }
}
