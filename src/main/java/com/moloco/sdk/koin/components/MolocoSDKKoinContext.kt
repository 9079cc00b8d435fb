package com.moloco.sdk.koin.components

import android.content.Context
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.koin.modules.AnalyticsModule
import com.moloco.sdk.koin.modules.androidServicesModule
import com.moloco.sdk.koin.modules.initModule
import com.moloco.sdk.koin.modules.molocoWelvavikModule
import com.moloco.sdk.koin.modules.storageModule
import com.moloco.sdk.koin.modules.userTrackerModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.dsl.koinApplication

object MolocoSDKKoinContext {
    private lateinit var appContext: Context

    fun init(context: Context) {
        if (::appContext.isInitialized) MolocoLogger.error("MolocoSDKKoinContext", "Already initialized!")
        appContext = context.applicationContext
    }

    val koin: Koin by lazy {
        koinApplication {
            androidContext(appContext)
            modules(androidServicesModule)
            modules(storageModule)
            modules(userTrackerModule)
            modules(molocoWelvavikModule)
            modules(initModule)
            modules(AnalyticsModule)
        }.koin
    }
}
