package com.moloco.sdk.publisher

import android.view.View

/**
 * A native ad whose assets the mediation network lays out itself; it reports clicks and the impression back here.
 */
interface NativeAdForMediation : NativeAdOrtbRequestRequirements {
    var interactionListener: InteractionListener?
    val isLoaded: Boolean
    val title: String?
    val description: String?
    val sponsorText: String?
    val callToActionText: String?
    val rating: Float?
    val iconUri: String?
    val mainImageUri: String?
    val video: View?

    fun load(bidResponseJson: String, listener: AdLoad.Listener)

    fun handleImpression()

    fun handleGeneralAdClick()

    fun handleIconClick()

    fun handleMainImageClick()

    fun destroy()

    interface InteractionListener {
        fun onImpressionHandled()

        fun onGeneralClickHandled()
    }
}

/**
 * An ad unit that tells which OpenRTB native request its template needs.
 */
interface NativeAdOrtbRequestRequirements {
    val nativeAdOrtbRequestRequirements: Requirements

    /** @param request the OpenRTB native request (JSON) to send with the bid request. */
    class Requirements(val request: String)
}
