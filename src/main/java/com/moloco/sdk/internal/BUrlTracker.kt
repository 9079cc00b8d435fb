package com.moloco.sdk.internal

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequestClient

/**
 * Fires a bid's billing URL (`burl`) with the auction price macro filled in.
 */
interface BUrlTracker {
    operator fun invoke(bUrl: String, price: Float?)
}

internal class BUrlTrackerImpl(private val httpRequestClient: HttpRequestClient) : BUrlTracker {
    override fun invoke(bUrl: String, price: Float?) {
        httpRequestClient.send(bUrl.substituteMacroses(price))
    }
}
