/*
 * Turns prepared native ad assets into the data that native ad templates display. Each provide
 * function looks up one asset by its id in the data, titles or images map, returns null when that
 * id is absent, and otherwise pairs the asset's value with a click callback. Every click callback
 * reports through the shared onAssetIdClick: an asset click passes the asset's id, and a container
 * click passes null. Fields whose asset has no link get no click handler, so they are not
 * clickable.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import com.moloco.sdk.internal.publisher.nativead.NativeAdAssetIds
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeTemplateBaseData
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAsset
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import kotlin.text.toFloatOrNull

/**
 * Container clicks carry no asset id, which separates them from clicks on a single asset.
 */
internal fun createContainerOnClick(onAssetIdClick: (Int?) -> Unit) = {
    onAssetIdClick(null)
}

/**
 * A handler is built only when the asset has a link, otherwise null is returned.
 */
internal fun PreparedNativeAsset.createOnClick(onAssetIdClick: (Int?) -> Unit) =
    if (link != null) {
        {
            onAssetIdClick(id)
        }
    } else {
        null
    }

internal fun provideCTAText(
    assets: PreparedNativeAssets,
    onAssetIdClick: (Int?) -> Unit,
): NativeTemplateBaseData.CTA? = assets.data[NativeAdAssetIds.CTA_TEXT]?.let { ctaAsset ->
    NativeTemplateBaseData.CTA(ctaAsset.value) {
        onAssetIdClick(ctaAsset.id)
    }
}

internal fun provideTitle(
    assets: PreparedNativeAssets,
    onAssetIdClick: (Int?) -> Unit,
): NativeTemplateBaseData.TextField? = assets.titles[NativeAdAssetIds.TITLE]?.let { title ->
    NativeTemplateBaseData.TextField(
        text = title.text,
        onClick = title.createOnClick(onAssetIdClick),
    )
}

internal fun provideIcon(
    assets: PreparedNativeAssets,
    onAssetIdClick: (Int?) -> Unit,
): NativeTemplateBaseData.Image? = assets.images[NativeAdAssetIds.ICON]?.let { image ->
    NativeTemplateBaseData.Image(
        source = image.precachedAssetUri,
        onClick = image.createOnClick(onAssetIdClick),
    )
}

internal fun provideMainImage(
    assets: PreparedNativeAssets,
    onAssetIdClick: (Int?) -> Unit,
): NativeTemplateBaseData.Image? = assets.images[NativeAdAssetIds.MAIN_IMAGE]?.let { image ->
    NativeTemplateBaseData.Image(
        source = image.precachedAssetUri,
        onClick = image.createOnClick(onAssetIdClick),
    )
}

internal fun provideSponsored(
    assets: PreparedNativeAssets,
    onAssetIdClick: (Int?) -> Unit,
): NativeTemplateBaseData.TextField? = assets.data[NativeAdAssetIds.SPONSOR_TEXT]?.let { sponsor ->
    NativeTemplateBaseData.TextField(sponsor.value, sponsor.createOnClick(onAssetIdClick))
}

internal fun provideDescription(
    assets: PreparedNativeAssets,
    onAssetIdClick: (Int?) -> Unit,
): NativeTemplateBaseData.TextField? = assets.data[NativeAdAssetIds.DESCRIPTION]?.let { description ->
    NativeTemplateBaseData.TextField(
        text = description.value,
        onClick = description.createOnClick(onAssetIdClick),
    )
}

internal fun provideRating(
    assets: PreparedNativeAssets,
    onAssetIdClick: (Int?) -> Unit,
): NativeTemplateBaseData.Rating? = assets.data[NativeAdAssetIds.RATING]?.let { rating ->
    NativeTemplateBaseData.Rating(rating.value.toFloatOrNull() ?: 0f, 5, rating.createOnClick(onAssetIdClick))
}

/**
 * When the button is not required, null is returned in place of the callback, so no privacy click
 * is offered.
 */
internal fun createPrivacyOnClick(
    privacyButtonRequired: Boolean,
    onPrivacyClick: () -> Unit,
): (() -> Unit)? = if (privacyButtonRequired) onPrivacyClick else null
