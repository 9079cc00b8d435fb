// Stand-in for the AppLovin MAX SDK (an ad service that is not here): only what org.cocos2dx.cpp.AppLovin calls.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

/** What the interstitial, rewarded and app-open ads share. */
abstract class StandInFullscreenAd {
    private final StandInAd ad;

    StandInFullscreenAd(String adUnitId, MaxAdFormat format) {
        ad = new StandInAd(adUnitId, format);
    }

    public void setListener(MaxAdListener listener) {
        ad.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        ad.revenueListener = listener;
    }

    public void loadAd() {
        ad.load(() -> { });
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void showAd() {
        ad.show();
    }
}
