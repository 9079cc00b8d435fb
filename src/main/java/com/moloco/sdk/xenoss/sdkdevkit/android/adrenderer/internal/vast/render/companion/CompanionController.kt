/*
 * Runs the companion part of a VAST ad. The companion's resource is prepared at construction: an
 * image URI, or a web view whose links go through the external link handler. onDisplayStarted
 * fires creativeView tracking. onClickThrough opens the companion's click-through, fires click
 * tracking with the buttons recorded on screen, and emits ClickThrough, which AdController
 * forwards to its own event flow. destroy frees the prepared web view, if there is one.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion

import android.app.Activity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Destroyable
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.ButtonRecorder
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.ButtonTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.VastCompanion
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.AdPartClickThrough
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.GoNextActionDelaySeconds
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdControllerEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.prepareVastResource
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** Controls the companion part: its prepared resource, display and click-through (emitted as ClickThrough). */
internal interface CompanionController : AdPartClickThrough, ButtonRecorder, GoNextActionDelaySeconds, Destroyable {
    /**
     * For an iframe or HTML resource, this holds a web view that is already loading.
     */
    val resource: PreparedVastResource
    val event: Flow<AdControllerEvent>

    fun onDisplayStarted()
}

/**
 * Button records are delegated to buttonTracker, so click tracking can list the buttons shown at
 * the moment of the click.
 */
internal class CompanionControllerImpl(
    private val companionVast: VastCompanion,
    override val goNextActionDelaySeconds: Int,
    activity: Activity,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val externalLinkHandler: ExternalLinkHandler,
    private val buttonTracker: ButtonTracker = ButtonTracker(),
) : CompanionController, ButtonRecorder by buttonTracker {
    private val tracker = VastTracker()
    /**
     * A size of 0 by 0 and empty deeplink callbacks are passed, so deeplink attempts from the
     * companion web view are not tracked.
     */
    private val handler = companionVast.resource.prepareVastResource(
        activity, customUserEventBuilderService, externalLinkHandler, 0, 0, {}, {},
    )
    override val resource = handler.resource
    override val event = MutableSharedFlow<AdControllerEvent>(extraBufferCapacity = 16)
    /**
     * This is false when the companion has no click-through URL, and onClickThrough then does
     * nothing.
     */
    override val hasClickThrough get() = companionVast.clickThrough != null

    /**
     * Each call fires the creativeView trackers again; nothing here prevents repeats.
     */
    override fun onDisplayStarted() = tracker.track(companionVast.creativeViewTracking)

    override fun onClickThrough(position: CustomUserEventBuilderService.UserInteraction.Position) {
        // Without a click-through URL there is no link, no tracking and no event.
        val url = companionVast.clickThrough ?: return
        externalLinkHandler(url)
        tracker.trackClick(companionVast.clickTracking, buttonTracker.renderedButtons(), customUserEventBuilderService, position)
        // tryEmit does not suspend; with 16 buffer slots, the event is dropped only if collectors
        // fall that far behind.
        event.tryEmit(AdControllerEvent.ClickThrough)
    }

    /**
     * Only a web-view resource has anything to free; an image resource needs nothing.
     */
    override fun destroy() = handler.destroy()
}
