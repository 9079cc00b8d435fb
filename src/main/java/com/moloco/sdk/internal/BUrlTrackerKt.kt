package com.moloco.sdk.internal

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest

private val instance: BUrlTrackerImpl by lazy { BUrlTrackerImpl(PersistentHttpRequest()) }

fun BUrlTracker(): BUrlTracker = instance

private val AUCTION_PRICE = "\\$\\{AUCTION_PRICE\\}".toRegex()

internal fun String.substituteMacroses(price: Float?): String =
    replace(AUCTION_PRICE, price?.toString() ?: "")
