// Stand-in for the IronSource SDK (an ad service that is not here): only the members this project uses.
package com.ironsource.mediationsdk.ads.nativead.internal;

import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData;
import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InternalNativeAdListener {
    void onNativeAdLoaded(AdInfo adInfo, AdapterNativeAdData adapterNativeAdData, AdapterNativeAdViewBinder nativeAdViewBinder);

    void onNativeAdLoadFailed(IronSourceError error);

    void onNativeAdClicked(AdInfo adInfo);

    void onNativeAdImpression(AdInfo adInfo);
}
