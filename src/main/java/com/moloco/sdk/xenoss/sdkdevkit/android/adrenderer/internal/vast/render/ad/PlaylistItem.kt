/*
 * Wraps each ad part's controller in a sealed type, so playlist code can handle linear, companion
 * and DEC items exhaustively.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.DECController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearController

internal sealed class PlaylistItem {
    // linear is required
    class Linear(val linear: LinearController) : PlaylistItem()

    class Companion(val companion: CompanionController) : PlaylistItem()

    /**
     * Present only when the ad carries DEC data.
     */
    class DEC(val dec: DECController) : PlaylistItem()
}
