package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.Ad

/**
 * The assets of a loaded native ad, ready to render, by asset id. An asset that failed to prepare is left out.
 */
internal class PreparedNativeAssets(
    val titles: Map<Int, PreparedNativeAsset.Title>,
    val images: Map<Int, PreparedNativeAsset.Image>,
    val data: Map<Int, PreparedNativeAsset.Data>,
    val videos: Map<Int, PreparedNativeAsset.Video>,
) {
    val allNonFailedAssets: Map<Int, PreparedNativeAsset> = titles + images + data + videos
}

/**
 * One prepared asset of the native response; [originAsset] is the asset as parsed.
 */
internal sealed class PreparedNativeAsset(val originAsset: NativeOrtbResponse.Asset) {
    val id: Int get() = originAsset.id
    val link: NativeOrtbResponse.Link? get() = originAsset.link

    class Title(originAsset: NativeOrtbResponse.Asset, val text: String) : PreparedNativeAsset(originAsset)

    /** An image fetched to a local file: [precachedAssetUri] is the file's URI. */
    class Image(originAsset: NativeOrtbResponse.Asset, val precachedAssetUri: String) : PreparedNativeAsset(originAsset)

    class Data(originAsset: NativeOrtbResponse.Asset, val value: String) : PreparedNativeAsset(originAsset)

    class Video(originAsset: NativeOrtbResponse.Asset, val vastAd: Ad) : PreparedNativeAsset(originAsset)
}
