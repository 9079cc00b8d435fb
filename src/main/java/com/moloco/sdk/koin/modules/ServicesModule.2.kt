package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.services.AdDataService
import com.moloco.sdk.internal.services.AdDataServiceImpl
import com.moloco.sdk.internal.services.AndroidDeviceInfoService
import com.moloco.sdk.internal.services.AppInfoService
import com.moloco.sdk.internal.services.AppInfoServiceImpl
import com.moloco.sdk.internal.services.AudioService
import com.moloco.sdk.internal.services.AudioServiceImpl
import com.moloco.sdk.internal.services.DeviceInfoService
import com.moloco.sdk.internal.services.NetworkInfoService
import com.moloco.sdk.internal.services.NetworkInfoServiceImpl
import com.moloco.sdk.internal.services.ScreenInfoService
import com.moloco.sdk.internal.services.ScreenInfoServiceImpl
import com.moloco.sdk.internal.services.TimeProviderService
import com.moloco.sdk.internal.services.TimeProviderServiceImpl
import com.moloco.sdk.internal.services.proto.ProtoEncoderService
import com.moloco.sdk.internal.services.proto.ProtoEncoderServiceImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

private const val MOLOCO_SDK_PREFERENCES_NAME = "moloco_sdk_preferences"

// MARK: - Module
val AndroidServicesModule: Module = module {

    // AppInfoService - factory with Context parameter
    factoryOf(::AppInfoServiceImpl) {
        secondaryTypes = secondaryTypes + AppInfoService::class
    }

    // NetworkInfoService - factory with Context parameter and DeviceInfoService dependency
    factoryOf(::NetworkInfoServiceImpl) {
        secondaryTypes = secondaryTypes + NetworkInfoService::class
    }

    // DeviceInfoService - factory with Context parameter
    factoryOf(::AndroidDeviceInfoService) {
        secondaryTypes = secondaryTypes + DeviceInfoService::class
    }

    // ScreenInfoService - factory with Context parameter
    factoryOf(::ScreenInfoServiceImpl) {
        secondaryTypes = secondaryTypes + ScreenInfoService::class
    }

    // TimeProviderService - factory (no parameters)
    factoryOf(::TimeProviderServiceImpl) {
        secondaryTypes = secondaryTypes + TimeProviderService::class
    }

    // ProtoEncoderService - factory (no parameters)
    factoryOf(::ProtoEncoderServiceImpl) {
        secondaryTypes = secondaryTypes + ProtoEncoderService::class
    }

    // AdDataService - factory with Context parameter
    factoryOf(::AdDataServiceImpl) {
        secondaryTypes = secondaryTypes + AdDataService::class
    }

    // AudioService - factory with Context parameter
    factoryOf(::AudioServiceImpl) {
        secondaryTypes = secondaryTypes + AudioService::class
    }
}

// MARK: - Storage Module
val StorageModule: Module = module {
    single<MolocoStorage>(named("storage")) { defaultMolocoStorage(androidContext()) }
}
