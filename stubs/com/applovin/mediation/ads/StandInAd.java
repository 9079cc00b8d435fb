// Stand-in for the AppLovin MAX SDK (an ad service that is not here): only what org.cocos2dx.cpp.AppLovin calls.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinStandIn;

/** One ad unit's ad: loads and shows answer on the main looper, as the SDK's do. */
final class StandInAd implements MaxAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private boolean ready;

    StandInAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String getNetworkName() {
        // Always "AppLovin" here, whereas the SDK's MaxAd names the network that served the ad.
        return "AppLovin";
    }

    @Override
    public double getRevenue() {
        return AppLovinStandIn.revenue;
    }

    void load(Runnable onLoaded) {
        MAIN.post(() -> {
            if (AppLovinStandIn.failingAdUnitIds.contains(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, new MaxError("no fill"));
                return;
            }
            ready = true;
            listener.onAdLoaded(this);
            onLoaded.run();
        });
    }

    boolean isReady() {
        return ready;
    }

    void show() {
        ready = false;
        MAIN.post(() -> {
            if (AppLovinStandIn.failingAdUnitIds.contains(adUnitId)) {
                listener.onAdDisplayFailed(this, new MaxError("display failed"));
                return;
            }
            // Display, revenue, reward and hide fire at once with nothing shown; the SDK calls
            // onAdHidden only after the user closes the ad.
            listener.onAdDisplayed(this);
            paid();
            if (format == MaxAdFormat.REWARDED) {
                ((MaxRewardedAdListener) listener).onUserRewarded(this, new MaxReward());
            }
            listener.onAdHidden(this);
        });
    }

    void paid() {
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(this);
        }
    }
}
