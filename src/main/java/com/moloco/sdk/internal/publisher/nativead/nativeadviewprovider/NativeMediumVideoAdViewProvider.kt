/*
 * Builds a medium native ad view that plays a VAST video beside a title, icon and call to action.
 * Title, icon, call to action and video are all required, and a missing one yields null. Otherwise
 * the method tears down any earlier controller and scope and creates a new AdController on a fresh
 * main scope. It routes the controller's events to the caller's completion and error callbacks,
 * shows the video, and wraps a composable template around the controller and the other assets. The
 * controller and scope are kept in fields so destroy can release them, and each successful
 * creation replaces the previous pair.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.app.Activity
import android.view.View
import com.moloco.sdk.internal.publisher.nativead.NativeAdAssetIds
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMediumVideo
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMediumVideoData
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdViewProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdControllerEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class NativeMediumVideoAdViewProvider(
    private val externalLinkHandler: ExternalLinkHandler,
) : NativeAdViewProvider {

    /**
     * Set together with scope on a successful create and cleared by destroy, so both are non-null
     * only while a view built by this provider is live.
     */
    private var vastAdController: AdController? = null
    private var scope: CoroutineScope? = null

    override fun createNativeAdView(
        activity: Activity,
        customUserEventBuilderService: CustomUserEventBuilderService,
        assets: PreparedNativeAssets,
        onAssetClick: (Int?) -> Unit,
        onVastCompletionStatus: (Boolean) -> Unit,
        privacyButtonRequired: Boolean,
        onPrivacyClick: () -> Unit,
        onError: (Int) -> Unit,
    ): View? {
        // These early returns happen before destroy and before any controller exists, so a call
        // with a missing required asset leaves the previous controller and scope running.
        val title = provideTitle(assets, onAssetClick) ?: return null
        val icon = provideIcon(assets, onAssetClick) ?: return null
        val cta = provideCTAText(assets, onAssetClick) ?: return null
        val video = assets.videos[NativeAdAssetIds.VIDEO] ?: return null

        // Releases the controller from an earlier call on this instance and cancels its scope, so
        // the old event collector cannot keep firing callbacks after it is replaced.
        destroy()
        // The local shadows the field and is stored into it so that destroy can cancel the same
        // scope the collector runs in.
        val scope = MainScope().also { this.scope = it }
        val controller = AdController(
            ad = video.vastAd,
            externalLinkHandler = externalLinkHandler,
            activity = activity,
            customUserEventBuilderService = customUserEventBuilderService,
            mute = false,
            overrideLinearGoNextActionEnabled = false,
            overrideLinearGoNextActionEnabledDelaySeconds = 0,
            companionGoNextActionDelaySeconds = 0,
            decGoNextActionDelaySeconds = 0,
            autoStoreOnSkip = false,
            autoStoreOnComplete = false,
        ).also { vastAdController = it }
        // The collector runs in the main scope created above, so cancelling that scope in destroy
        // stops event delivery.
        controller.event
            .onEach {
                when (it) {
                    // Complete reports true, Skip reports false, Error reports the VIDEO asset id
                    // to onError, and all other events are ignored.
                    AdControllerEvent.Complete -> onVastCompletionStatus(true)
                    AdControllerEvent.Skip -> onVastCompletionStatus(false)
                    AdControllerEvent.Error -> onError(NativeAdAssetIds.VIDEO)
                    else -> {}
                }
            }
            .launchIn(scope)

        // The controller is shown before the wrapper is built, and the template receives this same
        // controller instance.
        controller.show()
        // Sponsored, rating and the click handlers are computed inside the content lambda, so they
        // are evaluated each time it runs, while title, icon and cta were fixed above.
        return NativeAdComposeViewWrapper(activity) {
            NativeMediumVideo(
                it,
                data = NativeMediumVideoData(
                    video = NativeMediumVideoData.Video(
                        controller = controller,
                        onClick = video.createOnClick(onAssetClick),
                    ),
                    title = title,
                    sponsored = provideSponsored(assets, onAssetClick),
                    icon = icon,
                    rating = provideRating(assets, onAssetClick),
                    cta = cta,
                    privacyOnClick = createPrivacyOnClick(privacyButtonRequired, onPrivacyClick),
                    mainLinkOnClick = createContainerOnClick(onAssetClick),
                ),
            )
        }
    }

    /**
     * Calling this again, or before any create, does nothing further because both fields are then
     * null.
     */
    override fun destroy() {
        vastAdController?.destroy()
        vastAdController = null
        scope?.cancel()
        scope = null
    }
}
