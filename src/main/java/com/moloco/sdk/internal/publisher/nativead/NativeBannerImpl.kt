/*
 * Makes a native ad load and display through the generic BannerImpl, so that it can be handed to
 * callers as a NativeBanner view. The BannerImpl is given two factories. The creator builds the
 * native renderer from each bid's adm with auction-price macro substitution. The broadcastCreator
 * wraps a VastAdShowListener as a NativeAdShowListener. The BannerImpl is added as a full-size
 * child when the wrapper is constructed and removed on destroy. The show listener, load state and
 * load calls all pass straight through to it.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.app.Activity
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.publisher.BannerImpl
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.internal.substituteMacroses
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.NativeAdOrtbRequestRequirements
import com.moloco.sdk.publisher.NativeBanner
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdViewProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeBanner
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.VastAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.flow.StateFlow

/**
 * A [NativeBanner] that delegates loading and showing to an embedded [BannerImpl].
 */
internal class NativeBannerImpl(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    adUnitId: String,
    verifyBannerVisible: Boolean,
    nativeParams: NativeParams
) : NativeBanner(activity) {
    /**
     * The creator runs for each bid. It captures that bid's price, so the transform passed to the
     * renderer substitutes the price of the same bid whose adm it renders; a null price is handed
     * unchanged to substituteAuctionPrice.
     */
    private val bannerImpl = BannerImpl<NativeAdShowListener>(
        context = activity,
        appLifecycleTrackerService = appLifecycleTrackerService,
        customUserEventBuilderService = customUserEventBuilderService,
        adUnitId = adUnitId,
        verifyViewVisible = verifyBannerVisible,
        creator = { context, customUsrEvtSrv, bid ->
            val auctionPrice = bid.price
            val auctionPriceTransform: (adm: String) -> String = {
                it.substituteAuctionPrice(auctionPrice)
            }
            NativeBanner(
                context,
                customUsrEvtSrv,
                bid.adm,
                nativeParams.nativeAdViewProvider,
                nativeParams.externalLinkHandler,
                auctionPriceTransform
            )
        },
        broadcastCreator = ::createNativeBannerAdShowListener
    )

    /**
     * The BannerImpl is attached in init, so it is already part of the view tree before load is
     * ever called.
     */
    init {
        // Manage the presence of the Native Banner through the BannerImpl by
        // adding / removing the BannerImpl in  the NativeBanner View
        addView(bannerImpl, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /**
     * This value is read from the params once at construction and does not change later.
     */
    override val nativeAdOrtbRequestRequirements = nativeParams.nativeAdOrtbRequestRequirements

    /**
     * The BannerImpl is destroyed first and then detached. Later calls to load or isLoaded still
     * forward to the destroyed instance.
     */
    override fun destroy() {
        bannerImpl.destroy()
        removeView(bannerImpl)
    }

    /**
     * There is no backing field here; the listener is stored only in bannerImpl, so reading it
     * returns whatever BannerImpl currently holds.
     */
    override var adShowListener: BannerAdShowListener?
        get() = bannerImpl.adShowListener
        set(value) {
            bannerImpl.adShowListener = value
        }

    override val isLoaded
        get() = bannerImpl.isLoaded

    override val isViewShown
        get() = bannerImpl.isViewShown

    override fun load(bidResponseJson: String, listener: AdLoad.Listener?) {
        bannerImpl.load(bidResponseJson, listener)
    }

    /**
     * The parameters to create a [NativeBannerImpl].
     *
     * @param nativeAdViewProvider The [NativeAdViewProvider] to create the native ad view.
     * @param externalLinkHandler The [ExternalLinkHandler] to handle clicks on the native ad view.
     * @param nativeAdOrtbRequestRequirements The [NativeAdOrtbRequestRequirements.Requirements] to specify the native ad ORTB requirements.
     */
    class NativeParams(
        val nativeAdViewProvider: NativeAdViewProvider,
        val externalLinkHandler: ExternalLinkHandler,
        val nativeAdOrtbRequestRequirements: NativeAdOrtbRequestRequirements.Requirements
    )
}

/**
 * If macro substitution throws any Exception, the error is logged and the receiver is returned
 * unchanged. A malformed template therefore yields the raw adm and does not make the renderer's
 * transform fail.
 */
internal fun String.substituteAuctionPrice(price: Float?): String =
    try {
        this.substituteMacroses(price)
    } catch (e: Exception) {
        MolocoLogger.error(
            message = "String.substituteAuctionPrice() error",
            error = e
        )
        this
    }

/**
 * The returned object implements both listener types but adds no behavior of its own. It forwards
 * onClick, onShowError and onVastCompletionStatus to the given listener with their arguments
 * unchanged.
 */
private fun createNativeBannerAdShowListener(basedOnThisVastAdShowListener: VastAdShowListener) =
    object : NativeAdShowListener, VastAdShowListener {
        private val delegate = basedOnThisVastAdShowListener

        override fun onClick() {
            delegate.onClick()
        }

        override fun onShowError() {
            delegate.onShowError()
        }

        override fun onVastCompletionStatus(skipped: Boolean) {
            delegate.onVastCompletionStatus(skipped)
        }
    }
