/*
 * Turns ad creation requests into concrete ad objects, but only for ad unit ids that the SDK init
 * response lists under the matching inventory type. Two tables are built from
 * initResponse.adUnitsList: a lazy map from inventory type to allowed ids, and a map from native
 * ad unit id to its native layout type, filled at construction. Every create method first asks
 * canCreateAd and returns null on rejection, and the native methods then choose a small, medium
 * image or medium video class from the layout type. MOLOCO_TEST_AD_UNIT_ID is accepted for all
 * four inventory types and is treated as a video native unit.
 */
package com.moloco.sdk.internal

import android.app.Activity
import com.moloco.sdk.Init.SDKInitResponse
import com.moloco.sdk.Init.SDKInitResponse.AdUnit.InventoryType.BANNER
import com.moloco.sdk.Init.SDKInitResponse.AdUnit.InventoryType.INTERSTITIAL
import com.moloco.sdk.Init.SDKInitResponse.AdUnit.InventoryType.NATIVE
import com.moloco.sdk.Init.SDKInitResponse.AdUnit.InventoryType.REWARD_VIDEO
import com.moloco.sdk.internal.publisher.Banner
import com.moloco.sdk.internal.publisher.InterstitialAd
import com.moloco.sdk.internal.publisher.RewardedInterstitialAd
import com.moloco.sdk.internal.publisher.nativead.NativeAdForMediationMediumImage
import com.moloco.sdk.internal.publisher.nativead.NativeAdForMediationMediumVideo
import com.moloco.sdk.internal.publisher.nativead.NativeAdForMediationSmall
import com.moloco.sdk.internal.publisher.nativead.NativeBannerMediumImage
import com.moloco.sdk.internal.publisher.nativead.NativeBannerMediumVideo
import com.moloco.sdk.internal.publisher.nativead.NativeBannerSmall
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.internal.services.AudioService
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.NativeAdForMediation
import com.moloco.sdk.publisher.NativeBanner
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

internal class AdFactoryImpl(
    private val initResponse: SDKInitResponse,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
) : AdFactory {

    /**
     * Read from the init response on first use and passed to every banner-style ad, including
     * native banners.
     */
    private val verifyBannerVisible by lazy { initResponse.verifyBannerVisible }

    /**
     * Only these four inventory types get a set, each set is seeded with the test id, and the sets
     * drop duplicate ids.
     */
    private val adUnits: Map<SDKInitResponse.AdUnit.InventoryType, Set<String>> by lazy {
        val init = listOf(
            SDKInitResponse.AdUnit.InventoryType.BANNER,
            SDKInitResponse.AdUnit.InventoryType.INTERSTITIAL,
            SDKInitResponse.AdUnit.InventoryType.REWARD_VIDEO,
            SDKInitResponse.AdUnit.InventoryType.NATIVE,
        ).associateWith { mutableSetOf(MOLOCO_TEST_AD_UNIT_ID) }

        // Each listed unit adds its id to its type's set, and a unit of any other type is skipped
        // because the lookup returns null. Example: BANNER b1, NATIVE n1 and an unlisted type x
        // give BANNER {test, b1}, NATIVE {test, n1}, INTERSTITIAL {test} and REWARD_VIDEO {test}.
        // apply returns the same map, so the fold mutates one accumulator.
        initResponse.adUnitsList.fold(init) { map, adUnit ->
            map.apply { map[adUnit.type]?.apply { add(adUnit.id) } }
        }
    }

    // The test placement is added first, so a real ad unit with the same id overrides it.
    private val adUnitNativeTypeMap: Map<String, SDKInitResponse.AdUnit.Native.Type> =
        mutableMapOf(MOLOCO_TEST_AD_UNIT_ID to SDKInitResponse.AdUnit.Native.Type.VIDEO).apply {
            initResponse.adUnitsList.forEach {
                if (it.type == SDKInitResponse.AdUnit.InventoryType.NATIVE) {
                    // A native unit without a native message gets UNKNOWN_TYPE, which both native
                    // create methods turn into null.
                    val nativeType = if (it.hasNative()) {
                        it.native.type
                    } else {
                        SDKInitResponse.AdUnit.Native.Type.UNKNOWN_TYPE
                    }
                    // If the list repeats an id, the later entry's layout type wins.
                    this += Pair(it.id, nativeType)
                }
            }
        }

    /**
     * An id is accepted only for a type whose set contains it, so a known banner id is rejected
     * for INTERSTITIAL, and a type without a set yields false.
     */
    private fun canCreateAd(
        type: SDKInitResponse.AdUnit.InventoryType,
        adUnitId: String,
    ): Boolean =
        adUnits[type]?.contains(adUnitId) ?: false

    /**
     * Returns a new `Banner` object, or null if [canCreateAd] rejects the ad unit id.
     */
    override fun createBanner(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        adUnitId: String
    ): Banner? =
        if (canCreateAd(BANNER, adUnitId)) {
            Banner(
                activity,
                appLifecycleTrackerService,
                customUserEventBuilderService,
                adUnitId,
                verifyBannerVisible
            )
        } else {
            null
        }

    /**
     * Uses the same BANNER id set and builds the same Banner as createBanner.
     */
    override fun createBannerTablet(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        adUnitId: String
    ): Banner? =
        if (canCreateAd(BANNER, adUnitId)) {
            Banner(
                activity,
                appLifecycleTrackerService,
                customUserEventBuilderService,
                adUnitId,
                verifyBannerVisible
            )
        } else {
            null
        }

    /**
     * Returns a new `InterstitialAd` object, or null if [canCreateAd] rejects the ad unit id.
     */
    override fun createInterstitial(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        adUnitId: String
    ): InterstitialAd? =
        if (canCreateAd(INTERSTITIAL, adUnitId)) {
            // Unlike the banner paths, interstitials take no verifyBannerVisible flag.
            InterstitialAd(
                activity,
                appLifecycleTrackerService,
                customUserEventBuilderService,
                adUnitId
            )
        } else {
            null
        }

    /**
     * Returns a new `MREC` object, or null if [canCreateAd] rejects the ad unit id.
     */
    override fun createMREC(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        adUnitId: String
    ): Banner? =
        if (canCreateAd(BANNER, adUnitId)) {
            // MRECs are checked against the BANNER id set and built as an ordinary Banner.
            Banner(
                activity,
                appLifecycleTrackerService,
                customUserEventBuilderService,
                adUnitId,
                verifyBannerVisible
            )
        } else {
            null
        }

    override fun createRewardedInterstitial(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        adUnitId: String
    ): RewardedInterstitialAd? =
        if (canCreateAd(REWARD_VIDEO, adUnitId)) {
            // Rewarded ads are gated by the REWARD_VIDEO inventory type.
            RewardedInterstitialAd(
                activity,
                appLifecycleTrackerService,
                customUserEventBuilderService,
                adUnitId
            )
        } else {
            null
        }

    override fun createNativeAdForMediation(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        audioService: AudioService,
        adUnitId: String
    ): NativeAdForMediation? {
        // Passing this check guarantees an entry in adUnitNativeTypeMap, since both tables add the
        // same native ids plus the test id.
        if (!canCreateAd(NATIVE, adUnitId)) return null

        // The layout type picks the class: LOGO gives the small variant, IMAGE the medium image
        // and VIDEO the medium video. For example, the test id maps to VIDEO and gets
        // NativeAdForMediationMediumVideo, while UNKNOWN_TYPE or any other value returns null even
        // though the id is allowed.
        return when (adUnitNativeTypeMap[adUnitId]) {
            SDKInitResponse.AdUnit.Native.Type.LOGO ->
                NativeAdForMediationSmall(
                    activity, appLifecycleTrackerService, customUserEventBuilderService, audioService, adUnitId
                )

            SDKInitResponse.AdUnit.Native.Type.IMAGE ->
                NativeAdForMediationMediumImage(
                    activity, appLifecycleTrackerService, customUserEventBuilderService, audioService, adUnitId
                )

            SDKInitResponse.AdUnit.Native.Type.VIDEO ->
                NativeAdForMediationMediumVideo(
                    activity, appLifecycleTrackerService, customUserEventBuilderService, audioService, adUnitId
                )

            else -> null
        }
    }

    override fun createNativeBanner(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        adUnitId: String
    ): NativeBanner? {
        if (!canCreateAd(NATIVE, adUnitId)) return null

        // Uses the same layout mapping as createNativeAdForMediation, but each native banner gets
        // verifyBannerVisible instead of an AudioService.
        return when (adUnitNativeTypeMap[adUnitId]) {
            SDKInitResponse.AdUnit.Native.Type.LOGO ->
                NativeBannerSmall(
                    activity, appLifecycleTrackerService, customUserEventBuilderService, adUnitId, verifyBannerVisible
                )

            SDKInitResponse.AdUnit.Native.Type.IMAGE ->
                NativeBannerMediumImage(
                    activity, appLifecycleTrackerService, customUserEventBuilderService, adUnitId, verifyBannerVisible
                )

            SDKInitResponse.AdUnit.Native.Type.VIDEO ->
                NativeBannerMediumVideo(
                    activity, appLifecycleTrackerService, customUserEventBuilderService, adUnitId, verifyBannerVisible
                )

            else -> null
        }
    }
}
