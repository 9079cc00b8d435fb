package com.moloco.sdk.internal.publisher

/** The billing URL of a bid and the price that fills its auction price macro. */
internal class BUrlData(val bUrl: String, val price: Float?)
