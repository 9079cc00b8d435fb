/*
 * Backs the DEC card for its renderer. The app icon, name and CTA text come straight from the DEC.
 * Display, click-through, skip-to-DEC and button render calls go to a DECVastTracker built from
 * the DEC's tracking lists, and display start and click-through are also emitted as events.
 * Privacy icon calls are delegated to a VastPrivacyIcon built from logoData, by default on the
 * same scope, and destroy ends both.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec

import android.app.Activity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.DEC
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.VastIcon
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastPrivacyIcon
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.toVastPrivacyIcon
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Shows the DEC of [decVast] with the privacy icon of [logoData], tracking its impression, click and the
 * skip to it.
 */
@Suppress("LongParameterList")
internal class DECControllerImpl(
    private val decVast: DEC,
    logoData: VastIcon?,
    override val goNextActionDelaySeconds: Int,
    activity: Activity,
    customUserEventBuilderService: CustomUserEventBuilderService,
    private val externalLinkHandler: ExternalLinkHandler,
    private val scope: CoroutineScope = MainScope(),
    private val privacyIcon: VastPrivacyIcon =
        logoData.toVastPrivacyIcon(scope, activity, customUserEventBuilderService, externalLinkHandler),
    private val tracker: DECVastTracker = DECVastTracker(
        customUserEventBuilderService, decVast.clickTracking, decVast.impressionTracking, decVast.skipToDECTracking,
    ),
) : DECController, VastPrivacyIcon by privacyIcon {
    /**
     * tryEmit never suspends: with no collector the event is dropped, and with a slow collector up
     * to 16 events wait before further ones are refused.
     */
    override val event = MutableSharedFlow<DECControllerEvent>(extraBufferCapacity = 16)
    override val appIconUri get() = decVast.appIconUri
    override val ctaText get() = decVast.ctaText
    override val appName get() = decVast.appName
    override val hasClickThrough get() = decVast.clickThroughUrl != null

    override fun onDisplayStarted() {
        tracker.trackImpression()
        event.tryEmit(DECControllerEvent.DisplayStarted)
    }

    override fun onClickThrough(position: CustomUserEventBuilderService.UserInteraction.Position) {
        // Without a click-through URL the tap is ignored: nothing is opened, tracked or emitted.
        // Otherwise the link opens before the click is tracked and emitted.
        val url = decVast.clickThroughUrl ?: return
        externalLinkHandler(url)
        tracker.trackClick(position)
        event.tryEmit(DECControllerEvent.ClickThrough)
    }

    override fun trackSkipToDEC() = tracker.trackSkipToDEC()

    override fun onButtonRendered(button: CustomUserEventBuilderService.UserInteraction.Button) =
        tracker.trackButtonRender(button)

    override fun onButtonUnRendered(buttonType: CustomUserEventBuilderService.UserInteraction.Button.ButtonType) =
        tracker.trackButtonUnRender(buttonType)

    /**
     * By default the privacy icon runs on this scope, so cancelling the scope also stops that
     * icon's work.
     */
    override fun destroy() {
        privacyIcon.destroy()
        scope.cancel()
    }
}
