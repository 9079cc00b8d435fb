package com.moloco.sdk.internal

import com.moloco.sdk.publisher.MolocoAdError

internal interface SdkEventUrlTracker {
    operator fun invoke(
        url: String,
        networkName: String? = null,
        error: MolocoAdError? = null
    ): Boolean
}
