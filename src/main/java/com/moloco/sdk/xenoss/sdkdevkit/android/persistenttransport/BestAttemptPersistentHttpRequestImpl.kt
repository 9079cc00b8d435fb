/*
 * Sends each URL straight to the wrapped client and adds no logic of its own.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport

class BestAttemptPersistentHttpRequestImpl(
    private val delegate: HttpRequestClient,
) : BestAttemptPersistentHttpRequest {

    override fun send(url: String) {
        delegate.send(url)
    }
}
