package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

/**
 * Interface for implementing a user interaction "go next" timer.
 */
internal interface GoNextActionDelaySeconds {
    /**
     * Timer in seconds defines a delay before a user action "go next" can be performed.
     */
    val goNextActionDelaySeconds: Int
}
