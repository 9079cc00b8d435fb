package com.moloco.sdk.xenoss.sdkdevkit.android.core.koin

import org.koin.core.Koin

/**
 * Holds the SDK's Koin instance for the parts that are not Koin components.
 */
object XenossKoinContext {
    lateinit var koin: Koin
        private set

    fun init(koin: Koin) {
        this.koin = koin
    }
}
