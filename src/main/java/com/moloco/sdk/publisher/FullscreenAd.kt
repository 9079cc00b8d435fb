/*
 * A loadable ad that is shown over the app, typed by its show listener.
 */
package com.moloco.sdk.publisher

interface FullscreenAd<L : AdShowListener> : AdLoad {
    fun show(listener: L?)

    fun destroy()
}

interface InterstitialAd : FullscreenAd<InterstitialAdShowListener>

interface RewardedInterstitialAd : FullscreenAd<RewardedInterstitialAdShowListener>
