package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import android.app.Activity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.NativeAdImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import kotlinx.coroutines.CoroutineScope

/**
 * A native ad: loads the OpenRTB native markup, prepares its assets, and handles the privacy click,
 * asset clicks and the impression.
 */
internal interface NativeAd : AdLoad {
    val preparedAssets: PreparedNativeAssets?
    val privacyButtonRequired: Boolean

    fun handlePrivacyClick()

    fun trackImpression()

    /** Opens the link of the asset [assetId] (or the ad's link); false when there is no link. */
    fun handleAssetClick(assetId: Int?): Boolean
}

/**
 * Creates a [NativeAd] of the markup [adm]; [substituteAuctionPrice] is applied to impression tracking URLs.
 */
internal fun NativeAd(
    nativeAdParent: Activity,
    adm: String,
    scope: CoroutineScope,
    customClickHandler: ExternalLinkHandler,
    substituteAuctionPrice: (String) -> String,
): NativeAd = NativeAdImpl(nativeAdParent, adm, scope, customClickHandler, substituteAuctionPrice)
