package com.moloco.sdk.publisher

import android.content.Context
import android.widget.FrameLayout
import kotlinx.coroutines.flow.StateFlow

/**
 * A banner view: loads a bid response and shows itself while attached to the screen.
 */
abstract class Banner(context: Context) : FrameLayout(context), AdLoad {
    abstract var adShowListener: BannerAdShowListener?

    /** True while the loaded creative is shown (and, if the ad unit asks so, visible) on screen. */
    abstract val isViewShown: StateFlow<Boolean>

    abstract fun destroy()
}

abstract class NativeBanner(context: Context) : Banner(context), NativeAdOrtbRequestRequirements
