/*
 * Reports the screen size in dp by dividing the display's pixel size by its density.
 */
package com.moloco.sdk.internal.services

import android.content.Context

/** The screen's size in dp. */
internal data class ScreenInfo(val widthDp: Float, val heightDp: Float)

internal interface ScreenInfoService {
    operator fun invoke(): ScreenInfo
}

internal class ScreenInfoServiceImpl(private val context: Context) : ScreenInfoService {
    override fun invoke(): ScreenInfo = context.resources.displayMetrics.let {
        // For example, 1080 px wide at density 2.625 gives about 411.4 dp.
        ScreenInfo(it.widthPixels / it.density, it.heightPixels / it.density)
    }
}
