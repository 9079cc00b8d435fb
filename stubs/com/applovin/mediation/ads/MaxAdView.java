// Stand-in for the AppLovin MAX SDK (an ad service that is not here): only what org.cocos2dx.cpp.AppLovin calls.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

/** A banner: each load pays its revenue, and while auto refresh is on it loads again every {@link #REFRESH_MILLIS}. */
public class MaxAdView extends FrameLayout {
    static final long REFRESH_MILLIS = 30_000;

    private final StandInAd ad;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Runnable refresh = this::loadAd;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        ad = new StandInAd(adUnitId, MaxAdFormat.BANNER);
    }

    public void setListener(MaxAdViewAdListener listener) {
        ad.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        ad.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        StandInAd.MAIN.removeCallbacks(refresh);
        ad.load(() -> {
            ad.paid();
            if (autoRefresh) {
                StandInAd.MAIN.postDelayed(refresh, REFRESH_MILLIS);
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        StandInAd.MAIN.removeCallbacks(refresh);
        StandInAd.MAIN.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        StandInAd.MAIN.removeCallbacks(refresh);
    }
}
