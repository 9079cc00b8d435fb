/*
 * Defines the native ad templates as factory lambdas: three for mediation and three for banners,
 * in small, medium image and medium video layouts. Each template's OpenRTB native request is built
 * once, when its property is initialized, and is shared by every ad that template creates. The
 * medium templates splice one extra required asset into the base request.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.app.Activity
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.NativeMediumImageAdViewProvider
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.NativeMediumVideoAdViewProvider
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.NativeSmallAdViewProvider
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.internal.services.AudioService
import com.moloco.sdk.publisher.NativeAdOrtbRequestRequirements.Requirements
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdViewProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * The OpenRTB native request of a template (asset ids: [NativeAdAssetIds]; image, data and event tracker types:
 * OpenRTB native's): title, icon and CTA text required, sponsor, description and rating optional, plus [media].
 */
private fun requirements(media: String = "") = Requirements(
    """{"ver":"1.2","assets":[{"id":4,"required":1,"title":{"len":90}},{"id":0,"required":1,"img":{"type":1}},""" +
        """{"id":8,"required":1,"data":{"type":12}},{"id":5,"data":{"type":1}},{"id":6,"data":{"type":2}},""" +
        """{"id":7,"data":{"type":3}}$media],"eventtrackers":[{"event":1,"methods":[1]}],"privacy":1}"""
)

/**
 * Starts with a comma because it is inserted after the last base asset, inside the assets array.
 * VIDEO follows the same rule.
 */
private const val MAIN_IMAGE = """,{"id":1,"required":1,"img":{"type":3}}"""

/**
 * Asks for an MP4 video of at most 120 seconds as required asset 3.
 */
private const val VIDEO =
    """,{"id":3,"required":1,"video":{"mimes":["video/mp4"],"minduration":0,"maxduration":120,"protocols":[2,3,5,6]}}"""

/** The factory of a native ad for mediation asking for [requirements]. */
private fun nativeAdForMediation(requirements: Requirements) = {
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        customUserEventBuilderService: CustomUserEventBuilderService,
        audioService: AudioService,
        adUnitId: String ->
    NativeAdForMediationImpl(
        activity, appLifecycleTrackerService, customUserEventBuilderService, audioService, adUnitId,
        ExternalLinkHandler(activity), requirements,
    )
}

/** The factory of a native banner asking for [requirements] and showing the view of [viewProvider]. */
private fun nativeBanner(requirements: Requirements, viewProvider: (ExternalLinkHandler) -> NativeAdViewProvider) = {
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        customUserEventBuilderService: CustomUserEventBuilderService,
        adUnitId: String,
        verifyBannerVisible: Boolean ->
    val externalLinkHandler = ExternalLinkHandler(activity)
    NativeBannerImpl(
        activity, appLifecycleTrackerService, customUserEventBuilderService, adUnitId, verifyBannerVisible,
        NativeBannerImpl.NativeParams(viewProvider(externalLinkHandler), externalLinkHandler, requirements),
    )
}

/**
 * Each mediation ad gets a new ExternalLinkHandler for its activity along with the template's
 * request. The small template asks for the base assets only.
 */
internal val NativeAdForMediationSmall = nativeAdForMediation(requirements())
internal val NativeAdForMediationMediumImage = nativeAdForMediation(requirements(MAIN_IMAGE))
internal val NativeAdForMediationMediumVideo = nativeAdForMediation(requirements(VIDEO))

/**
 * The banner factories build one ExternalLinkHandler per banner and give that same instance to
 * both the view provider and NativeParams.
 */
internal val NativeBannerSmall = nativeBanner(requirements()) { NativeSmallAdViewProvider() }
internal val NativeBannerMediumImage = nativeBanner(requirements(MAIN_IMAGE)) { NativeMediumImageAdViewProvider() }
/**
 * The video provider takes the link handler, so its constructor is passed directly. The other two
 * providers are built without it.
 */
internal val NativeBannerMediumVideo = nativeBanner(requirements(VIDEO), ::NativeMediumVideoAdViewProvider)
