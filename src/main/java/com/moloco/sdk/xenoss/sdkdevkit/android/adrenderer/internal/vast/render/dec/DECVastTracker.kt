/*
 * Sends each DEC tracking URL list through VastTracker at most once per instance. After a list is
 * sent, its field is set to null, so repeated calls do nothing. A list that is null at
 * construction is never sent. ButtonTracker keeps the set of rendered buttons, and that set goes
 * into the click report.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.ButtonTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * Tracks the click, impression, skip and button events of the DEC ad part.
 */
internal class DECVastTracker(
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private var clickTracking: List<String>?,
    private var impressionTracking: List<String>?,
    private var skipToDECTracking: List<String>?,
    private val buttonTracker: ButtonTracker = ButtonTracker(),
    private val vastTracker: VastTracker = VastTracker(),
) {

    /**
     * Recording rendered buttons here lets trackClick report which buttons were on screen when the
     * click happened.
     */
    fun trackButtonRender(button: CustomUserEventBuilderService.UserInteraction.Button) =
        buttonTracker.onButtonRendered(button)

    /**
     * Removes the button type from the rendered set, so later clicks no longer report it.
     */
    fun trackButtonUnRender(buttonType: CustomUserEventBuilderService.UserInteraction.Button.ButtonType) =
        buttonTracker.onButtonUnRendered(buttonType)


    /**
     * Sends the click URLs with the click position and the current rendered buttons, but only on
     * the first call.
     */
    fun trackClick(position: CustomUserEventBuilderService.UserInteraction.Position) {
        // Copying the var into a local lets the null check smart-cast it.
        val clickTracking = this.clickTracking
        if (clickTracking != null) {
            vastTracker.trackClick(
                trackingUrl = clickTracking,
                renderedButtons = buttonTracker.renderedButtons(),
                customUserEventBuilderService = customUserEventBuilderService,
                position = position
            )
            // Clearing the list turns every later click into a no-op, which prevents duplicate
            // click pings.
            this.clickTracking = null
        }
    }

    /**
     * Fires the impression URLs on the first call only, in the same way that trackClick does.
     */
    fun trackImpression() {
        val impressionTracking = this.impressionTracking
        if (impressionTracking != null) {
            vastTracker.track(
                trackingUrl = impressionTracking
            )
            this.impressionTracking = null
        }
    }

    /**
     * Sends the skip-to-DEC URLs once; DECController exposes trackSkipToDEC under the same name.
     */
    fun trackSkipToDEC() {
        val skipToDECTracking = this.skipToDECTracking
        if (skipToDECTracking != null) {
            vastTracker.track(
                trackingUrl = skipToDECTracking
            )
            this.skipToDECTracking = null
        }
    }
}
