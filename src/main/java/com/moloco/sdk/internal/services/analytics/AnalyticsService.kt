/*
 * Reports the app going to the background or the foreground. Each call looks up the matching URL
 * in the current event-collection config and lets the event builder append an encoded ext query
 * parameter. The result goes to the HTTP request client. Because the config is read on every call,
 * a config set after startup applies to the next event.
 */
package com.moloco.sdk.internal.services.analytics

import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.UserInteraction
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventConfigService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequestClient

/**
 * Sends the app's background and foreground events to the URLs of the init response.
 */
internal interface AnalyticsService {
    fun recordApplicationBackground(timestamp: Long)

    /** [backgroundDurationMs] is null when the app was not seen going to background (first open). */
    fun recordApplicationForeground(timestamp: Long, backgroundDurationMs: Long?)
}

internal class AnalyticsServiceImpl(
    private val httpRequestClient: HttpRequestClient,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val customUserEventConfigService: CustomUserEventConfigService,
) : AnalyticsService {

    override fun recordApplicationBackground(timestamp: Long) =
        record(customUserEventConfigService.config.appBackgroundUrl, timestamp, UserInteraction.AppBackground)

    /**
     * A null background duration is passed on unchanged; the event builder turns it into 0.
     */
    override fun recordApplicationForeground(timestamp: Long, backgroundDurationMs: Long?) =
        record(
            customUserEventConfigService.config.appForegroundUrl,
            timestamp,
            UserInteraction.AppForeground(backgroundDurationMs)
        )

    private fun record(url: String, timestamp: Long, interaction: UserInteraction) {
        // An empty URL means this event is not configured, so nothing is sent.
        if (url.isEmpty()) return
        httpRequestClient.send(
            customUserEventBuilderService.userAdInteractionExtAsQueryParameter(timestamp, interaction, url)
        )
    }
}
