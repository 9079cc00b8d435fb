package com.moloco.sdk.internal

import android.app.Activity
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.internal.services.AudioService
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.NativeAdForMediation
import com.moloco.sdk.publisher.NativeBanner
import com.moloco.sdk.publisher.RewardedInterstitialAd

/**
 * Factory object for creating ads. Uses initialization information to verify the request and create
 * the final product. Returns null if the ad unit id can't be used for the requested ad type.
 */
internal interface AdFactory {
    /**
     * Returns a new `Banner` object, or null if the ad unit id is not a known banner unit.
     */
    fun createBanner(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        adUnitId: String
    ): Banner?

    fun createBannerTablet(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        adUnitId: String
    ): Banner?

    /**
     * Returns a new `InterstitialAd` object, or null if the ad unit id is not a known
     * interstitial unit.
     */
    fun createInterstitial(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        adUnitId: String
    ): InterstitialAd?

    /**
     * Returns a new `MREC` object, or null if the ad unit id is not a known banner unit.
     */
    fun createMREC(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        adUnitId: String
    ): Banner?

    fun createRewardedInterstitial(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        adUnitId: String
    ): RewardedInterstitialAd?

    fun createNativeAdForMediation(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        audioService: AudioService,
        adUnitId: String
    ): NativeAdForMediation?

    fun createNativeBanner(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        adUnitId: String
    ): NativeBanner?
}

/**
 * AdFactoryImpl accepts this id for banner, interstitial, rewarded and native requests no matter
 * what the init response lists. As a native unit it maps to the VIDEO layout unless the init
 * response declares a NATIVE unit with this id and another native type. Renaming it changes which
 * requests are accepted.
 */
const val MOLOCO_TEST_AD_UNIT_ID = "moloco_test_placement"
