/*
 * Builds the SDK's dependency graph: construction initializes the SDK's own Koin context, passes
 * that Koin to the Xenoss context, then starts app lifecycle observation. Services resolve lazily
 * from that Koin on first access. Ad factories are built per init response, and the companion
 * holds a shared instance.
 */
package com.moloco.sdk.koin.components

import android.content.Context
import com.moloco.sdk.Init
import com.moloco.sdk.internal.AdFactory
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.internal.services.AppInfoService
import com.moloco.sdk.internal.services.AudioService
import com.moloco.sdk.internal.services.DeviceInfoService
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.init.InitTrackingApi
import com.moloco.sdk.internal.services.usertracker.UserTrackerService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.koin.XenossKoinContext
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventConfigService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

internal class MolocoSDKComponent(context: Context) : KoinComponent {

    /**
     * Runs before the second init block, so getKoin has a context when the lifecycle tracker is
     * first resolved.
     */
    init {
        MolocoSDKKoinContext.init(context)

        XenossKoinContext.init(getKoin())
    }

    override fun getKoin(): Koin = MolocoSDKKoinContext.koin

    val appInfoService: AppInfoService by inject()

    val deviceInfoService: DeviceInfoService by inject()

    val audioService: AudioService by inject()

    val userTrackerService: UserTrackerService by inject()

    val initTrackingApi: InitTrackingApi by inject()

    val initService: InitService by inject()

    val userEventConfigService: CustomUserEventConfigService by inject()

    val customUserEventBuilderService: CustomUserEventBuilderService by inject()

    val appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker by inject()

    init {
        // Reading this lazy property resolves the tracker here, so it depends on both context
        // setups above having run.
        appLifecycleTrackerService.startObserving()
    }

    fun adFactory(initResponse: Init.SDKInitResponse): AdFactory {
        // Each call resolves with initResponse as the parameter, and .value forces resolution at
        // once.
        return inject<AdFactory> { parametersOf(initResponse) }.value
    }

    fun persistentHttpRequest(): PersistentHttpRequest = PersistentHttpRequest()

    companion object {
        // Reading this before assignment throws, so callers check isSDKComponentInitialized first.
        lateinit var component: MolocoSDKComponent

        fun isSDKComponentInitialized(): Boolean {
            return this::component.isInitialized
        }
    }
}
