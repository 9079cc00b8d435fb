/*
 * Declares Koin modules that supply the SDK's service interfaces. AndroidServicesModule maps each
 * interface to its implementation as a factory, so every injection gets a new object whose
 * constructor arguments Koin fills from the graph. StorageModule provides one shared
 * DataStoreService backed by a Preferences DataStore file in the app's storage. It needs an
 * Android context, so Koin must be started with androidContext set before it is resolved.
 */
package com.moloco.sdk.koin.modules

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import com.moloco.sdk.internal.services.AdDataService
import com.moloco.sdk.internal.services.AdDataServiceImpl
import com.moloco.sdk.internal.services.AndroidDeviceInfoService
import com.moloco.sdk.internal.services.AppInfoService
import com.moloco.sdk.internal.services.AppInfoServiceImpl
import com.moloco.sdk.internal.services.AudioService
import com.moloco.sdk.internal.services.AudioServiceImpl
import com.moloco.sdk.internal.services.DataStoreService
import com.moloco.sdk.internal.services.DeviceInfoService
import com.moloco.sdk.internal.services.NetworkInfoService
import com.moloco.sdk.internal.services.NetworkInfoServiceImpl
import com.moloco.sdk.internal.services.PreferencesDataStoreServiceImpl
import com.moloco.sdk.internal.services.ScreenInfoService
import com.moloco.sdk.internal.services.ScreenInfoServiceImpl
import com.moloco.sdk.internal.services.TimeProviderService
import com.moloco.sdk.internal.services.TimeProviderServiceImpl
import com.moloco.sdk.internal.services.proto.ProtoEncoderService
import com.moloco.sdk.internal.services.proto.ProtoEncoderServiceImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

/**
 * The name of the preferences file on disk, so changing it leaves data saved under the old name
 * unread.
 */
private const val MOLOCO_SDK_PREFERENCES_NAME = "moloco_sdk_preferences"

/**
 * Every entry is a factory, so these services hold no state that is shared between the objects
 * that inject them.
 */
val AndroidServicesModule = module {
    factoryOf(::AppInfoServiceImpl) { bind<AppInfoService>() }
    factoryOf(::NetworkInfoServiceImpl) { bind<NetworkInfoService>() }
    factoryOf(::AndroidDeviceInfoService) { bind<DeviceInfoService>() }
    factoryOf(::ScreenInfoServiceImpl) { bind<ScreenInfoService>() }
    factoryOf(::TimeProviderServiceImpl) { bind<TimeProviderService>() }
    factoryOf(::ProtoEncoderServiceImpl) { bind<ProtoEncoderService>() }
    factoryOf(::AdDataServiceImpl) { bind<AdDataService>() }
    factoryOf(::AudioServiceImpl) { bind<AudioService>() }
}

val StorageModule = module {
    // This must be a single because DataStore does not allow two active instances on the same file
    // in one process.
    single<DataStoreService> {
        // Preferences are kept in a single file in the app's data store directory
        val dataStore = PreferenceDataStoreFactory.create(
            produceFile = { androidContext().preferencesDataStoreFile(MOLOCO_SDK_PREFERENCES_NAME) }
        )

        PreferencesDataStoreServiceImpl(dataStore)
    }
}
