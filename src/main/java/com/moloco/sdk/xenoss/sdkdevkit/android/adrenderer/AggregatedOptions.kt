package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.AdWebViewRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.VastRenderer

/** How to render each kind of creative: VAST, HTML and MRAID. */
class AggregatedOptions(
    val vastOptions: VastOptions,
    val adHtmlOptions: AdWebViewOptions,
    val adMraidOptions: AdWebViewOptions,
)

/**
 * How to play a VAST ad: start muted, skip (null: as the VAST says) after [skipOffset] seconds, close delays
 * of the companion and DEC parts, opening the store on skip or completion, and the renderer of the controls.
 */
class VastOptions internal constructor(
    val muteControlEnabled: Boolean,
    val skipEnabled: Boolean?,
    val skipOffset: UInt,
    val closeDelaySeconds: UInt,
    val decCloseDelaySeconds: UInt,
    val skipStoreEnabled: Boolean,
    val clickStoreEnabled: Boolean,
    internal val vastRenderer: VastRenderer,
)

/** How to show HTML or MRAID markup: the close button appears after [skipOffset] seconds. */
class AdWebViewOptions internal constructor(
    val skipOffset: UInt,
    internal val adWebViewRenderer: AdWebViewRenderer,
)
