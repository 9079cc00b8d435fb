package com.moloco.sdk.internal.services.init

import com.moloco.sdk.Init
import com.moloco.sdk.internal.Result

/**
 * Interface for tracking the results of Moloco SDK initialization.
 */
internal interface InitTrackingApi {

    fun invoke(
        initStatus: Result<Unit, Int>,
        region: Init.SDKInitResponse.Region = DefaultRegion
    )

    companion object {

        // Used when the caller passes no region, as the failure reports from init do.
        val DefaultRegion = Init.SDKInitResponse.Region.US
    }
}
