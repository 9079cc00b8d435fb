/*
 * Registers Koin bindings so callers can resolve the custom user event builder and config services
 * by their interface types.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.services.events.CustomUserEventBuilderServiceImpl
import com.moloco.sdk.internal.services.events.CustomUserEventConfigServiceImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventConfigService
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

internal val MolocoXenossModule =
    module {
        // A factory makes a new builder on each resolution, so callers never share builder state.
        factoryOf(::CustomUserEventBuilderServiceImpl) { bind<CustomUserEventBuilderService>() }
        // Single keeps one config instance per Koin container, shared by every caller.
        singleOf(::CustomUserEventConfigServiceImpl) { bind<CustomUserEventConfigService>() }
    }
