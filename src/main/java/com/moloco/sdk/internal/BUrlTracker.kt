/*
 * Sends a bid's billing URL through an HttpRequestClient once each auction price macro in it is
 * replaced by the price. BUrlTracker() returns one lazily created tracker over a
 * PersistentHttpRequest, shared by all callers.
 */
package com.moloco.sdk.internal

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequestClient
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest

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

private val instance: BUrlTrackerImpl by lazy { BUrlTrackerImpl(PersistentHttpRequest()) }

fun BUrlTracker(): BUrlTracker = instance

private val AUCTION_PRICE = "\\$\\{AUCTION_PRICE\\}".toRegex()

/**
 * A price of 1.5 turns "p=${AUCTION_PRICE}" into "p=1.5"; a null price leaves "p=".
 */
internal fun String.substituteMacroses(price: Float?): String =
    replace(AUCTION_PRICE, price?.toString() ?: "")
