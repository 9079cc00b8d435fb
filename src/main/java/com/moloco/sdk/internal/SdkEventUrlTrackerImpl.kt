package com.moloco.sdk.internal

import android.net.Uri
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequestClient

/**
 * Fires an SDK event URL of the bid, with the mediation network's name and the error code (if any)
 * added as query parameters. Returns false if the URL could not be handed over.
 */
internal class SdkEventUrlTrackerImpl(private val httpRequestClient: HttpRequestClient) : SdkEventUrlTracker {
    override fun invoke(url: String, networkName: String?, error: MolocoAdError?): Boolean = try {
        val uri = Uri.parse(url).buildUpon()
        networkName?.let { uri.appendQueryParameter("mediator", it) }
        error?.let { uri.appendQueryParameter("error_code", it.errorType.errorCode.toString()) }
        httpRequestClient.send(uri.build().toString())
        true
    } catch (e: Exception) {
        MolocoLogger.error("SdkEventUrlTrackerImpl", "invoke()", e)
        false
    }
}
