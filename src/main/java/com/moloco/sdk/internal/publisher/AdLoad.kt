/*
 * Each load() launches a coroutine in the caller's scope, so the listener hears of the result
 * asynchronously. A response that fails to parse ends the load with AD_LOAD_BID_FAILED. Otherwise
 * the renderer ad built for the bid replaces xenossAd and is loaded. Its success, timeout and
 * error callbacks become the publisher's load success, AD_LOAD_TIMEOUT_ERROR or AD_LOAD_FAILED.
 */
package com.moloco.sdk.internal.publisher

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.createAdInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

private val LOAD_TIMEOUT = 10.seconds

/**
 * Loads a bid response: parses its [Bid], recreates the renderer's ad for the bid through
 * [recreateXenossAd], loads it and reports the result to the publisher's listener.
 */
internal class AdLoad(
    private val externalScope: CoroutineScope,
    private val adUnitId: String,
    private val recreateXenossAd: (Bid) -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoad,
) {
    private var xenossAd: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoad? = null

    /**
     * Follows the current renderer ad's own loaded flag, and is false before any bid was parsed.
     */
    val isLoaded: Boolean
        get() = xenossAd?.isLoaded?.value == true

    fun load(bidResponseJson: String, listener: AdLoad.Listener?) {
        externalScope.launch {
            val bid = try {
                Bid(bidResponseJson)
            } catch (e: Exception) {
                MolocoLogger.error(message = "Bid response parse error", error = e)
                listener?.onAdLoadFailed(MolocoAdError(adUnitId, MolocoAdError.ErrorType.AD_LOAD_BID_FAILED))
                // Only this coroutine ends; xenossAd keeps any earlier ad, so isLoaded can stay
                // true from a previous load.
                return@launch
            }
            // Assigned before loading finishes, so from here on isLoaded follows the newest ad.
            xenossAd = recreateXenossAd(bid).also {
                it.load(LOAD_TIMEOUT, object : com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoad.Listener {
                    override fun onLoad() {
                        listener?.onAdLoadSuccess(createAdInfo(adUnitId))
                    }

                    override fun onLoadTimeout() {
                        listener?.onAdLoadFailed(MolocoAdError(adUnitId, MolocoAdError.ErrorType.AD_LOAD_TIMEOUT_ERROR))
                    }

                    override fun onLoadError() {
                        listener?.onAdLoadFailed(MolocoAdError(adUnitId, MolocoAdError.ErrorType.AD_LOAD_FAILED))
                    }
                })
            }
        }
    }
}
