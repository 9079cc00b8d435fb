package com.moloco.sdk.internal.services.events

import com.moloco.sdk.Init
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventConfigService

/**
 * Keeps the event collection settings that the init service hands over on success.
 */
internal class CustomUserEventConfigServiceImpl : CustomUserEventConfigService {
    @Volatile
    override var config: Init.SDKInitResponse.EventCollectionConfig =
        Init.SDKInitResponse.EventCollectionConfig.getDefaultInstance()
}
