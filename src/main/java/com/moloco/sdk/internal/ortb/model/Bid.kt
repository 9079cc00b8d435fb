package com.moloco.sdk.internal.ortb.model

import org.json.JSONObject

/**
 * The first bid of an OpenRTB bid response: its markup, price, billing URL (`burl`) and SDK extension.
 */
class Bid(
    val adm: String,
    val price: Float?,
    val burl: String?,
    val ext: BidExt?,
)

/** The bid's `ext`: its [Player] settings and [SdkEvents]. */
class BidExt(val player: Player?, val sdkEvents: SdkEvents?)

/** URLs to fire when the ad is shown, fails to show, is clicked or is hidden (`ext.sdk_events`). */
class SdkEvents(
    val onAdShowSuccess: String?,
    val onAdShowFailed: String?,
    val onAdClicked: String?,
    val onAdHidden: String?,
)

/** Parses a bid response JSON into its first [Bid]; throws a JSONException if it has none. */
internal fun Bid(bidResponseJson: String): Bid =
    JSONObject(bidResponseJson).getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0).run {
        Bid(
            adm = getString("adm"),
            price = if (has("price")) getDouble("price").toFloat() else null,
            burl = optString("burl", null),
            ext = optJSONObject("ext")?.run {
                BidExt(
                    player = optJSONObject("player")?.toPlayer(),
                    sdkEvents = optJSONObject("sdk_events")?.run {
                        SdkEvents(
                            optString("on_ad_show_success", null),
                            optString("on_ad_show_failed", null),
                            optString("on_ad_clicked", null),
                            optString("on_ad_hidden", null),
                        )
                    },
                )
            },
        )
    }
