package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport

import com.moloco.sdk.xenoss.sdkdevkit.android.core.HttpClient
import java.io.IOException
import java.net.MalformedURLException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Sends a GET request to a URL (a tracking or billing URL) in the background; returns at once.
 */
interface HttpRequestClient {
    fun send(url: String)
}

/**
 * Sends each request once and keeps nothing.
 */
class NonPersistentHttpRequest(
    private val httpClient: HttpClient = HttpClient(),
) : HttpRequestClient {
    override fun send(url: String) {
        // Returns before the request is made. The result of deliver is dropped, so a failed
        // request is not retried here.
        TransportScope.launch { httpClient.deliver(url) }
    }
}

/**
 * SupervisorJob stops one failed request from cancelling the scope and every other request in it.
 */
internal val TransportScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

/**
 * Applies to each single GET made by deliver.
 */
private const val TIMEOUT_MS = 10_000L

/**
 * True when the server answered [url] with a status that a retry would not change (below 500), or when [url]
 * cannot be requested at all (malformed, or not HTTP), which a retry would not change either.
 */
internal fun HttpClient.deliver(url: String): Boolean =
    runCatching { get(url, TIMEOUT_MS).status < 500 }.getOrElse { it is MalformedURLException || it !is IOException }
