/*
 * Turns an Ad into the ordered list of parts to play. The linear part always comes first, then the
 * companion part if the ad has one, then the DEC part if it has one, so the list holds one to
 * three items. Each item wraps a controller built from its part of the ad. All three controllers
 * share the same activity, user event builder service and external link handler. The order of this
 * list is the order the parts are played in.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad

import android.app.Activity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.Ad
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionControllerImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.DECControllerImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearControllerImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * mute, the two override values and both autoStore flags go only to the linear controller.
 * companionGoNextActionDelaySeconds goes only to the companion controller, and
 * decGoNextActionDelaySeconds only to the DEC controller.
 */
internal fun Ad.toPlaylist(
    externalLinkHandler: ExternalLinkHandler,
    activity: Activity,
    customUserEventBuilderService: CustomUserEventBuilderService,
    mute: Boolean,
    overrideLinearGoNextActionEnabled: Boolean?,
    overrideLinearGoNextActionEnabledDelaySeconds: Int,
    companionGoNextActionDelaySeconds: Int,
    decGoNextActionDelaySeconds: Int,
    autoStoreOnSkip: Boolean,
    autoStoreOnComplete: Boolean
): List<PlaylistItem> {
    // listOfNotNull keeps the arguments in order and drops the nulls. For example, an Ad with a
    // companion but no dec yields [Linear, Companion]. The explicit type argument lets the three
    // different subclasses share one list type. The linear controller is always given index 0.
    return listOfNotNull<PlaylistItem>(
        PlaylistItem.Linear(
            linear = LinearControllerImpl(
                adVast = this.linear,
                index = 0,
                mute = mute,
                overrideLinearGoNextActionEnabled = overrideLinearGoNextActionEnabled,
                overrideLinearGoNextActionEnabledDelaySeconds = overrideLinearGoNextActionEnabledDelaySeconds,
                autoStoreOnSkip = autoStoreOnSkip,
                autoStoreOnComplete = autoStoreOnComplete,
                activity = activity,
                customUserEventBuilderService = customUserEventBuilderService,
                externalLinkHandler = externalLinkHandler
            )
        ),
        companion?.let {
            // Built only when companion is non-null, with that companion passed as companionVast.
            PlaylistItem.Companion(
                companion = CompanionControllerImpl(
                    companionVast = it,
                    goNextActionDelaySeconds = companionGoNextActionDelaySeconds,
                    activity = activity,
                    customUserEventBuilderService = customUserEventBuilderService,
                    externalLinkHandler = externalLinkHandler
                )
            )
        },
        dec?.let {
            // Besides its own dec data, the DEC controller takes the linear part's icon as
            // logoData.
            PlaylistItem.DEC(
                dec = DECControllerImpl(
                    decVast = it,
                    logoData = this.linear.icon,
                    goNextActionDelaySeconds = decGoNextActionDelaySeconds,
                    activity = activity,
                    customUserEventBuilderService = customUserEventBuilderService,
                    externalLinkHandler = externalLinkHandler
                )
            )
        }
    )
}
