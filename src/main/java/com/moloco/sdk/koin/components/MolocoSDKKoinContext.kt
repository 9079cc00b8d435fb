/*
 * Keeps the application context and builds one Koin container the first time koin is read, with
 * the services, storage, user-tracker, Xenoss, init and analytics modules. init must run before
 * koin is first read: the lazy block reads the lateinit appContext, which throws if it is still
 * unset.
 */
package com.moloco.sdk.koin.components

import android.content.Context
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.koin.modules.AnalyticsModule
import com.moloco.sdk.koin.modules.AndroidServicesModule
import com.moloco.sdk.koin.modules.InitModule
import com.moloco.sdk.koin.modules.MolocoXenossModule
import com.moloco.sdk.koin.modules.StorageModule
import com.moloco.sdk.koin.modules.UserTrackerModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.dsl.koinApplication

private const val TAG = "MolocoSDKKoinContext"

object MolocoSDKKoinContext {
    private lateinit var appContext: Context

    fun init(context: Context) {
        // A second init only logs an error and still replaces the context, but a container that is
        // already built keeps the first one.
        if (::appContext.isInitialized) MolocoLogger.error(TAG, "Already initialized!")
        appContext = context.applicationContext
    }

    val koin: Koin by lazy {
        koinApplication {
            androidContext(appContext)
            modules(AndroidServicesModule)
            modules(StorageModule)
            modules(UserTrackerModule)
            modules(MolocoXenossModule)
            modules(InitModule)
            modules(AnalyticsModule)
        }.koin
    }
}
