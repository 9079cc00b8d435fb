/*
 * Defines the callbacks a publisher gets while an ad is shown; rewarded interstitials add video
 * start, completion and reward events to the shared show, failure, hide and click ones.
 */
package com.moloco.sdk.publisher

interface AdShowListener {
    fun onAdShowSuccess(adInfo: MolocoAd)

    fun onAdShowFailed(molocoAdError: MolocoAdError)

    fun onAdHidden(adInfo: MolocoAd)

    fun onAdClicked(adInfo: MolocoAd)
}

interface BannerAdShowListener : AdShowListener

interface InterstitialAdShowListener : AdShowListener

interface RewardedInterstitialAdShowListener : AdShowListener {
    fun onRewardedVideoStarted(molocoAd: MolocoAd)

    fun onRewardedVideoCompleted(molocoAd: MolocoAd)

    fun onUserRewarded(molocoAd: MolocoAd)
}
