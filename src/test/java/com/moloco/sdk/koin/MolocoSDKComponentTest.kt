package com.moloco.sdk.koin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.moloco.sdk.Init.SDKInitResponse
import com.moloco.sdk.Init.SDKInitResponse.EventCollectionConfig
import com.moloco.sdk.internal.AdFactoryImpl
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTrackerImpl
import com.moloco.sdk.internal.services.AndroidDeviceInfoService
import com.moloco.sdk.internal.services.AppInfoServiceImpl
import com.moloco.sdk.internal.services.AudioServiceImpl
import com.moloco.sdk.internal.services.events.CustomUserEventBuilderServiceImpl
import com.moloco.sdk.internal.services.events.CustomUserEventConfigServiceImpl
import com.moloco.sdk.internal.services.init.InitServiceImpl
import com.moloco.sdk.internal.services.init.InitTrackingApiImpl
import com.moloco.sdk.internal.services.usertracker.UserTrackerServiceImpl
import com.moloco.sdk.koin.components.MolocoSDKComponent
import com.moloco.sdk.standin.MolocoServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MolocoSDKComponentTest {

    @Test
    fun componentHandsOutEveryServiceAndTheAdFactory() {
        // Built on the application context, with no activity.
        val c = MolocoSDKComponent(RuntimeEnvironment.getApplication())
        // Compares the runtime classes in order, so each accessor must return exactly the listed
        // implementation.
        assertEquals(
            listOf(
                AppInfoServiceImpl::class, AndroidDeviceInfoService::class, AudioServiceImpl::class,
                UserTrackerServiceImpl::class, InitTrackingApiImpl::class, InitServiceImpl::class,
                CustomUserEventConfigServiceImpl::class, CustomUserEventBuilderServiceImpl::class,
                AnalyticsApplicationLifecycleTrackerImpl::class, AdFactoryImpl::class,
            ),
            listOf(
                c.appInfoService, c.deviceInfoService, c.audioService, c.userTrackerService, c.initTrackingApi,
                c.initService, c.userEventConfigService, c.customUserEventBuilderService,
                c.appLifecycleTrackerService, c.adFactory(SDKInitResponse.getDefaultInstance()),
            ).map { it::class }
        )

        // the component's tracker observes the app: after a click, the next background and foreground are sent
        MolocoServer(emptyList()).use { server ->
            c.userEventConfigService.config = EventCollectionConfig.newBuilder()
                .setAppBackgroundUrl("${server.url}/bg").setAppForegroundUrl("${server.url}/fg").build()
            // The process lifecycle is cast to LifecycleRegistry so the test can move it by hand.
            val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
            // Starts from STARTED so that the following ON_STOP is a valid transition.
            process.currentState = Lifecycle.State.STARTED
            // Arms the tracker for the next background and foreground pair.
            c.appLifecycleTrackerService.trackNextBackgroundForeground()
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            process.handleLifecycleEvent(Lifecycle.Event.ON_START)
            // A second ON_STOP follows the tracked pair.
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            // Resets the config once the events have fired; the sends they triggered are still
            // expected to arrive.
            c.userEventConfigService.config = EventCollectionConfig.getDefaultInstance()
            // Strips query strings and compares as a set, so the order of arrival does not matter.
            val sent = { server.received.map { it.substringBefore('?') }.toSet() }
            // Polls up to 100 × 50 ms because the sends happen asynchronously.
            repeat(100) { if (sent() != setOf("/fg", "/bg")) Thread.sleep(50) }
            assertEquals(setOf("/fg", "/bg"), sent())
        }
    }
}
