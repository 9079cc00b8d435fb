package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * AdPartClickThrough is an interface that represents an ad part (e.g. VastCompanion) that can be clicked.
 */
internal interface AdPartClickThrough {

    /**
     * Specifies whether there is a corresponding VAST `ClickThrough` url which is used to open a landing page.
     */
    val hasClickThrough: Boolean

    /**
     * Called when the ad part is clicked.
     *
     * @param position The interaction position of the click.
     */
    fun onClickThrough(
        position: CustomUserEventBuilderService.UserInteraction.Position,
    )
}
