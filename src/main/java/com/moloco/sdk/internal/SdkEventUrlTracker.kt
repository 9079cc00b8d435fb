/*
 * Each call to the SdkEventUrlTracker() factory returns one shared SdkEventUrlTrackerImpl, built
 * lazily over a PersistentHttpRequest on first use.
 */
package com.moloco.sdk.internal

import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest

internal interface SdkEventUrlTracker {
    operator fun invoke(
        url: String,
        networkName: String? = null,
        error: MolocoAdError? = null
    ): Boolean
}

private val Instance by lazy { SdkEventUrlTrackerImpl(PersistentHttpRequest()) }

internal fun SdkEventUrlTracker(): SdkEventUrlTracker = Instance
