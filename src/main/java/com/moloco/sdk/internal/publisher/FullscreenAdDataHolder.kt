/*
 * Mutable holder for one fullscreen ad's renderer ad, SDK events, BUrlData, display-state job and
 * show listener, each null until set, with T fixing the listener type.
 */
package com.moloco.sdk.internal.publisher

import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedOptions
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.FullscreenAd
import kotlinx.coroutines.Job

internal class FullscreenAdDataHolder<T: AdShowListener>(
    var ad: FullscreenAd<AggregatedAdShowListener, AggregatedOptions>? = null,
    var sdkEvents: SdkEvents? = null,
    var bUrlData: BUrlData? = null,
    var adDisplayStateJob: Job? = null,
    var adShowListener: T? = null
)
