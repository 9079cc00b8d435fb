/*
 * Registers in Koin the singletons that SDK initialization draws on: an ad factory, an init
 * tracking API, an init API and an init service, each built once on first lookup.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.AdFactory
import com.moloco.sdk.internal.AdFactoryImpl
import com.moloco.sdk.internal.applicationPackageName
import com.moloco.sdk.internal.services.AppInfoService
import com.moloco.sdk.internal.services.DeviceInfoService
import com.moloco.sdk.internal.services.init.InitApi
import com.moloco.sdk.internal.services.init.InitApiImpl
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.init.InitServiceImpl
import com.moloco.sdk.internal.services.init.InitTrackingApi
import com.moloco.sdk.internal.services.init.InitTrackingApiImpl
import com.moloco.sdk.internal.services.usertracker.UserTrackerService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.HttpClient
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.BestAttemptPersistentHttpRequest

/**
 * With createdAtStart false, nothing here is built when Koin starts, so any construction error
 * surfaces only on first lookup.
 */
val InitModule: Module = module(createdAtStart = false) {
    singleOf(::AdFactoryImpl) { bind<AdFactory>() }

    single<InitTrackingApi> {
        // The region placeholder is left unfilled in this endpoint string; requests go through a
        // best-attempt persistent request client created once with this singleton.
        InitTrackingApiImpl(
            endpoint = "https://noti-{{region}}.adnetwork.example/sdk/init",
            applicationPackageName = applicationPackageName(),
            httpRequestClient = BestAttemptPersistentHttpRequest(),
        )
    }

    single<InitApi> {
        // Device, app and user tracker services must be defined in another loaded module, or Koin
        // throws when this is first resolved; 5000L sets a five-second timeout.
        InitApiImpl(
            deviceInfoService = get<DeviceInfoService>(),
            appInfoService = get<AppInfoService>(),
            userTrackerService = get<UserTrackerService>(),
            sdkVersion = "1.7.0",
            sdkInitApiEndPoint = "https://sdkapi.adnetwork.example/sdkapiserver/v1",
            timeoutMs = 5000L,
            httpClient = HttpClient(),
        )
    }

    singleOf(::InitServiceImpl) { bind<InitService>() }
}
