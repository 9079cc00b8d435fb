package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import android.app.Activity
import androidx.core.view.doOnAttach
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.time.Duration

/**
 * A native banner: loads the native markup [adm] and shows the view [nativeAdViewProvider] builds of its assets
 * (no view: a load error). Asset clicks open their link and are reported as clicks, the impression is tracked
 * once the view is on screen; [substituteAuctionPrice] is applied to impression tracking URLs.
 */
internal fun NativeBanner(
    activity: Activity,
    customUserEventBuilderService: CustomUserEventBuilderService,
    adm: String,
    nativeAdViewProvider: NativeAdViewProvider,
    externalLinkHandler: ExternalLinkHandler,
    substituteAuctionPrice: (String) -> String,
): Banner<NativeAdShowListener> = object : Banner<NativeAdShowListener>(activity) {
    private val scope = MainScope()
    private val nativeAd = NativeAd(activity, adm, scope, externalLinkHandler, substituteAuctionPrice)

    override var adShowListener: NativeAdShowListener? = null
    override val isLoaded = MutableStateFlow(false)

    override fun load(timeout: Duration, listener: AdLoad.Listener) =
        nativeAd.load(timeout, object : AdLoad.Listener by listener {
            override fun onLoad() {
                val view = nativeAdViewProvider.createNativeAdView(
                    activity,
                    customUserEventBuilderService,
                    nativeAd.preparedAssets!!,
                    onAssetClick = { if (nativeAd.handleAssetClick(it)) adShowListener?.onClick() },
                    onVastCompletionStatus = { adShowListener?.onVastCompletionStatus(skipped = !it) },
                    privacyButtonRequired = nativeAd.privacyButtonRequired,
                    onPrivacyClick = nativeAd::handlePrivacyClick,
                    onError = { adShowListener?.onShowError() },
                ) ?: return listener.onLoadError()
                view.doOnAttach { nativeAd.trackImpression() }
                addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                isLoaded.value = true
                listener.onLoad()
            }
        })

    override fun destroy() {
        scope.cancel()
        nativeAdViewProvider.destroy()
        removeAllViews()
    }
}
