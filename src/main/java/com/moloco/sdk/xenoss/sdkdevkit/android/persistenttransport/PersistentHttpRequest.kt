/*
 * Keeps requests until they are delivered. send stores a random UUID mapped to the URL in shared
 * preferences, then launches a loop in TransportScope that retries until the client's deliver call
 * succeeds and finally removes the entry. The single instance is made lazily on first use, and its
 * constructor relaunches every stored entry.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport

import android.content.Context
import android.content.SharedPreferences
import com.moloco.sdk.xenoss.sdkdevkit.android.core.ApplicationContext
import com.moloco.sdk.xenoss.sdkdevkit.android.core.HttpClient
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A [HttpRequestClient] that keeps each request until it is delivered: requests are stored in
 * the app's shared preferences, retried with a growing delay, and resent after a restart.
 */
interface PersistentHttpRequest : HttpRequestClient

private val Instance: PersistentHttpRequest by lazy {
    PersistentHttpRequestImpl(
        ApplicationContext().getSharedPreferences("moloco_sdk_pending_requests", Context.MODE_PRIVATE)
    )
}

fun PersistentHttpRequest(): PersistentHttpRequest = Instance

private const val FIRST_RETRY_DELAY_MS = 5_000L
private const val MAX_RETRY_DELAY_MS = 3_600_000L

internal class PersistentHttpRequestImpl(
    private val pending: SharedPreferences,
    private val httpClient: HttpClient = HttpClient(),
) : PersistentHttpRequest {

    init {
        pending.all.forEach { (id, url) -> deliver(id, url as String) }
    }

    override fun send(url: String) {
        val id = UUID.randomUUID().toString()
        // The request is stored before the first attempt, so one still pending when the process
        // dies is resent on the next start.
        pending.edit().putString(id, url).apply()
        deliver(id, url)
    }

    private fun deliver(id: String, url: String) {
        TransportScope.launch {
            // The delay doubles after each failure, capped at one hour: 5,000, 10,000, 20,000 …
            // 2,560,000 ms, then 3,600,000 ms for every later retry.
            var retryDelayMs = FIRST_RETRY_DELAY_MS
            while (!httpClient.deliver(url)) {
                delay(retryDelayMs)
                retryDelayMs = (retryDelayMs * 2).coerceAtMost(MAX_RETRY_DELAY_MS)
            }
            pending.edit().remove(id).apply()
        }
    }
}
