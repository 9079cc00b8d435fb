package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec

/**
 * Events emitted by [DECController].
 */
internal enum class DECControllerEvent {
    /**
     * Event names match the DECViewModel display and click-through callbacks.
     */
    DisplayStarted,
    ClickThrough,
}
