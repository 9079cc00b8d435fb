package com.moloco.sdk.xenoss.sdkdevkit.android.core.services

import com.moloco.sdk.Init

/**
 * Holds the event collection settings of the init response.
 */
interface CustomUserEventConfigService {
    /** Empty (no URLs) until an init succeeds. */
    var config: Init.SDKInitResponse.EventCollectionConfig
}
