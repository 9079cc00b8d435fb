/*
 * Sends VAST tracking requests through an HttpRequestClient, one send per URL. trackClick first
 * rewrites each URL with a click interaction (the position plus the buttons recorded on screen),
 * then hands the rewritten URLs to track.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.utcNowEpochMillis
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequestClient
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest

/** Fires VAST tracking URLs; click tracking URLs carry the click and the buttons on screen. */
internal class VastTracker(private val httpRequestClient: HttpRequestClient = PersistentHttpRequest()) {

    /**
     * An empty list sends nothing. URLs are sent in list order.
     */
    fun track(trackingUrl: List<String>) = trackingUrl.forEach(httpRequestClient::send)

    fun trackClick(
        trackingUrl: List<String>,
        renderedButtons: List<CustomUserEventBuilderService.UserInteraction.Button>,
        customUserEventBuilderService: CustomUserEventBuilderService,
        position: CustomUserEventBuilderService.UserInteraction.Position,
    ) {
        val click = CustomUserEventBuilderService.UserInteraction.Click(position, renderedButtons)
        // The timestamp is taken once, so every URL of one click carries the same time.
        val now = utcNowEpochMillis()
        track(trackingUrl.map { customUserEventBuilderService.userAdInteractionExtAsQueryParameter(now, click, it) })
    }
}
