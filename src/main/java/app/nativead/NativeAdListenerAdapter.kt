/*
 * Passes native ad events from the adapter callback base class on to an InternalNativeAdListener,
 * calling the matching onNativeAd method for each event.
 */
package app.nativead

import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.internal.InternalNativeAdListener
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement

class NativeAdListenerAdapter(private val mNativeAdListener: InternalNativeAdListener): AdapterNativeAdCallback() {

    override fun onAdLoaded(
        adapterNativeAdData: AdapterNativeAdData,
        nativeAdViewBinder: AdapterNativeAdViewBinder,
        adInfo: AdInfo?
    ) {
        // The arguments are reordered here, with adInfo first and then the ad data and view
        // binder.
        mNativeAdListener.onNativeAdLoaded(adInfo, adapterNativeAdData, nativeAdViewBinder)
    }

    /**
     * The error is passed through unchanged, even when it is null.
     */
    override fun onAdLoadFailed(error: IronSourceError?) {
        mNativeAdListener.onNativeAdLoadFailed(error)
    }

    /**
     * The placement is dropped, so only adInfo reaches the listener.
     */
    override fun onAdClicked(placement: Placement, adInfo: AdInfo?) {
        mNativeAdListener.onNativeAdClicked(adInfo)
    }

    override fun onAdImpression(adInfo: AdInfo?) {
        mNativeAdListener.onNativeAdImpression(adInfo)
    }
}
