package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model

/** A creative resource of a VAST icon or companion: an image URL, an iframe URL or HTML markup. */
sealed class VastResource(val value: String) {
    class Static(value: String) : VastResource(value)

    class IFrame(value: String) : VastResource(value)

    class HTML(value: String) : VastResource(value)
}

/**
 * The linear (video) creative of a VAST ad. [tracking] holds the tracking URLs by VAST event name,
 * including "impression" and "error".
 */
class VastLinear(
    val mediaUrl: String,
    val skipOffsetSeconds: Int?,
    val clickThrough: String?,
    val clickTracking: List<String>,
    val tracking: Map<String, List<String>>,
    val icon: VastIcon?,
)

/** The icon shown over the video: the privacy icon. */
class VastIcon(
    val resource: VastResource,
    val clickThrough: String?,
    val clickTracking: List<String>,
    val viewTracking: List<String>,
)

/** The companion creative shown after the video. */
class VastCompanion(
    val resource: VastResource,
    val clickThrough: String?,
    val clickTracking: List<String>,
    val creativeViewTracking: List<String>,
)

/**
 * The dynamic end card shown after the video: the advertised app's icon, name and call to action.
 * Without its own click-through it takes the video's.
 */
data class DEC(
    val appName: String = "",
    val appIconUri: String = "",
    val ctaText: String = "",
    val clickThroughUrl: String? = null,
    val clickTracking: List<String>? = null,
    val impressionTracking: List<String>? = null,
    val skipToDECTracking: List<String>? = null,
)
