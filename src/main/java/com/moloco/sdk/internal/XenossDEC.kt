package com.moloco.sdk.internal

import com.moloco.sdk.internal.ortb.model.DEC

/** The renderer's end card of the bid's DEC settings. */
internal fun DEC.toXenossDEC() = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.DEC(
    appName, appIconUri, ctaText, clickThroughUrl, clickTracking, impressionTracking, skipToDECTracking
)
