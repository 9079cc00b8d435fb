package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Destroyable
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.GoNextActionDelaySeconds
import kotlinx.coroutines.flow.Flow

/**
 * Controls the DEC ad part: exposes its events and tracks the skip to it.
 */
internal interface DECController: DECViewModel, GoNextActionDelaySeconds, Destroyable {
    /**
     * Emits the DisplayStarted and ClickThrough events of the DEC part.
     */
    val event: Flow<DECControllerEvent>

    /**
     * Tracks the skip to the DEC part.
     */
    fun trackSkipToDEC()
}
