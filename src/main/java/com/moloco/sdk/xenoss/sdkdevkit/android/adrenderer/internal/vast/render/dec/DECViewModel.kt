/*
 * Declares what the DEC ad part screen reads: the app icon URI, the CTA text and the app name.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.ButtonRecorder
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.AdPartClickThrough
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastPrivacyIcon

/**
 * Adds click-through, privacy icon and button recording to the DEC data through inherited
 * interfaces.
 */
internal interface DECViewModel:
    AdPartClickThrough,
    VastPrivacyIcon,
    ButtonRecorder
{
    val appIconUri: String
    val ctaText: String
    val appName: String

    fun onDisplayStarted()
}
