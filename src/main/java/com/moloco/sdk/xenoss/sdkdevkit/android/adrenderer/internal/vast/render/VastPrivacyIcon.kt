package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Destroyable
import kotlinx.coroutines.flow.StateFlow

/**
 * VastPrivacyIcon is responsible for providing the icon that is displayed on the ad.
 */
internal interface VastPrivacyIcon : Destroyable {
    /**
     * The prepared resource of the privacy icon that should be displayed on the ad, or null if not available.
     */
    val vastPrivacyIcon: StateFlow<PreparedVastResource?>

    /**
     * Notifies that the privacy icon was clicked by the user and opens the corresponding url.
     */
    fun onVastPrivacyIconClick()

    /**
     * Notifies when the privacy icon is displayed on the screen.
     */
    fun onVastPrivacyIconDisplayed()
}
