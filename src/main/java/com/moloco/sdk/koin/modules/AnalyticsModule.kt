/*
 * Registers the analytics bindings as factories, so each lookup creates a new instance instead of
 * sharing one.
 */
package com.moloco.sdk.koin.modules

import androidx.lifecycle.ProcessLifecycleOwner
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTrackerImpl
import com.moloco.sdk.internal.services.SingleObserverBackgroundThenForegroundAnalyticsListener
import com.moloco.sdk.internal.services.analytics.AnalyticsService
import com.moloco.sdk.internal.services.analytics.AnalyticsServiceImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventConfigService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

val AnalyticsModule = module {
    // Each service gets its own new PersistentHttpRequest. The builder and config services come
    // from the container, so they must be bound there or get throws when this is resolved.
    factory<AnalyticsService> {
        AnalyticsServiceImpl(
            PersistentHttpRequest(),
            get<CustomUserEventBuilderService>(),
            get<CustomUserEventConfigService>(),
        )
    }
    factoryOf(::SingleObserverBackgroundThenForegroundAnalyticsListener)
    // The tracker watches the process-wide lifecycle from ProcessLifecycleOwner and gets a fresh
    // listener from the factoryOf binding above.
    factory<AnalyticsApplicationLifecycleTracker> {
        AnalyticsApplicationLifecycleTrackerImpl(
            ProcessLifecycleOwner.get().lifecycle,
            get<SingleObserverBackgroundThenForegroundAnalyticsListener>(),
        )
    }
}
