/*
 * Supplies a default Player configuration, and as a function object it can be passed wherever a ()
 * -> Player factory is expected. Each invoke builds a new Player with skip and close controls at
 * the top end, a progress bar at the bottom center and a mute control at the top start, all in
 * DefaultForegroundColor.
 */
package com.moloco.sdk.internal

import com.moloco.sdk.internal.ortb.model.AutoStore
import com.moloco.sdk.internal.ortb.model.HorizontalAlignment
import com.moloco.sdk.internal.ortb.model.Mute
import com.moloco.sdk.internal.ortb.model.Player
import com.moloco.sdk.internal.ortb.model.ProgressBar
import com.moloco.sdk.internal.ortb.model.SkipClose
import com.moloco.sdk.internal.ortb.model.VerticalAlignment

/**
 * Private to this file and used only by the SkipClose built below.
 */
private const val DEFAULT_CONTROL_SIZE: UInt = 30U

internal object DefaultPlayerExtProvider : () -> Player {
    override fun invoke(): Player {
        // The same skip/close button is used for both skip and close.
        val skipClose = SkipClose(
            5u,
            10u,
            DEFAULT_CONTROL_SIZE,
            HorizontalAlignment.End,
            VerticalAlignment.Top,
            DefaultForegroundColor
        )
        return Player(
            skipClose,
            skipClose,
            ProgressBar(
                0u,
                HorizontalAlignment.Center,
                VerticalAlignment.Bottom,
                DefaultForegroundColor
            ),
            Mute(
                false,
                10u,
                HorizontalAlignment.Start,
                VerticalAlignment.Top,
                DefaultForegroundColor
            ),
            null,
            null,
            true,
            AutoStore(false)
        )
    }
}
