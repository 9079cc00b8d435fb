/*
 * Declares the callbacks an adapter invokes for a native ad: load success with the ad's data and
 * view binder, load failure with an optional error, a click with its placement, and an impression.
 * Subclasses must implement all four.
 */
package app.nativead

import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement

/**
 * What a network adapter calls back while it loads and shows a native ad.
 */
abstract class AdapterNativeAdCallback {
    abstract fun onAdLoaded(
        adapterNativeAdData: AdapterNativeAdData,
        nativeAdViewBinder: AdapterNativeAdViewBinder,
        adInfo: AdInfo?
    )

    abstract fun onAdLoadFailed(error: IronSourceError?)

    abstract fun onAdClicked(placement: Placement, adInfo: AdInfo?)

    abstract fun onAdImpression(adInfo: AdInfo?)
}
