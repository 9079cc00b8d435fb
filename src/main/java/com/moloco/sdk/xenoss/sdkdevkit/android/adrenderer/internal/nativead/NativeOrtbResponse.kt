package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead

import org.json.JSONArray
import org.json.JSONObject

/**
 * The OpenRTB native response of a bid's markup: only what the native ad reads.
 */
internal class NativeOrtbResponse(
    val assets: List<Asset>,
    val link: Link?,
    val impressionTrackerUrls: List<String>,
    val eventTrackers: List<EventTracker>,
    val privacyUrl: String?,
) {
    /** One response asset: a title, an image, a data or a video (VAST tag) asset. */
    class Asset(
        val id: Int,
        val link: Link?,
        val title: String?,
        val imageUrl: String?,
        val data: String?,
        val vastTag: String?,
    )

    class Link(val url: String, val clickTrackerUrls: List<String>)

    class EventTracker(val event: Int, val method: Int, val url: String?)
}

/**
 * Parses [adm], the OpenRTB native response JSON (with or without the top level "native" object).
 */
internal fun NativeOrtbResponse(adm: String): NativeOrtbResponse {
    val root = JSONObject(adm)
    val native = root.optJSONObject("native") ?: root
    return NativeOrtbResponse(
        assets = native.optJSONArray("assets").objects().map {
            NativeOrtbResponse.Asset(
                id = it.getInt("id"),
                link = it.optJSONObject("link").toLink(),
                title = it.optJSONObject("title")?.getString("text"),
                imageUrl = it.optJSONObject("img")?.getString("url"),
                data = it.optJSONObject("data")?.getString("value"),
                vastTag = it.optJSONObject("video")?.getString("vasttag"),
            )
        },
        link = native.optJSONObject("link").toLink(),
        impressionTrackerUrls = native.optJSONArray("imptrackers").strings(),
        eventTrackers = native.optJSONArray("eventtrackers").objects().map {
            NativeOrtbResponse.EventTracker(it.optInt("event"), it.optInt("method"), it.optString("url", null))
        },
        privacyUrl = native.optString("privacy", null),
    )
}

private fun JSONObject?.toLink() =
    this?.let { NativeOrtbResponse.Link(it.getString("url"), it.optJSONArray("clicktrackers").strings()) }

private fun JSONArray?.objects() = List(this?.length() ?: 0) { this!!.getJSONObject(it) }

private fun JSONArray?.strings() = List(this?.length() ?: 0) { this!!.getString(it) }
