package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeTemplateBaseData
import com.moloco.sdk.welvavik.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAsset
import com.moloco.sdk.welvavik.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import kotlin.text.toFloatOrNull

internal fun createContainerOnClick(onAssetIdClick: (Int?) -> Unit) = {
    onAssetIdClick(null)
}

internal fun PreparedNativeAsset.createOnClick(onAssetIdClick: (Int?) -> Unit) =
    if (link != null) {
        {
            onAssetIdClick(id)
        }
    } else {
        null
    }

internal fun PreparedNativeAssets.provideCTAText(
    onAssetIdClick: (Int?) -> Unit,
): NativeTemplateBaseData.CTA? = data[8]?.let { ctaAsset ->
    NativeTemplateBaseData.CTA(ctaAsset.value) {
        onAssetIdClick(ctaAsset.id)
    }
}

internal fun PreparedNativeAssets.provideTitle(
    onAssetIdClick: (Int?) -> Unit,
): NativeTemplateBaseData.TextField? = titles[4]?.let { title ->
    NativeTemplateBaseData.TextField(
        text = title.text,
        onClick = title.createOnClick(onAssetIdClick),
    )
}

internal fun PreparedNativeAssets.provideIcon(
    onAssetIdClick: (Int?) -> Unit,
): NativeTemplateBaseData.Image? = images[0]?.let { image ->
    NativeTemplateBaseData.Image(
        source = image.precachedAssetUri,
        onClick = image.createOnClick(onAssetIdClick),
    )
}

internal fun PreparedNativeAssets.provideSponsored(
    onAssetIdClick: (Int?) -> Unit,
): NativeTemplateBaseData.TextField? = data[5]?.let { sponsor ->
    NativeTemplateBaseData.TextField(sponsor.value, sponsor.createOnClick(onAssetIdClick))
}

internal fun PreparedNativeAssets.provideDescription(
    onAssetIdClick: (Int?) -> Unit,
): NativeTemplateBaseData.TextField? = titles[6]?.let { description ->
    NativeTemplateBaseData.TextField(
        text = description.text,
        onClick = description.createOnClick(onAssetIdClick),
    )
}

internal fun PreparedNativeAssets.provideRating(
    onAssetIdClick: (Int?) -> Unit,
): NativeTemplateBaseData.Rating? = data[7]?.let { rating ->
    NativeTemplateBaseData.Rating(rating.value.toFloatOrNull() ?: 0f, 5, rating.createOnClick(onAssetIdClick))
}

internal fun createPrivacyOnClick(
    privacyButtonRequired: Boolean,
    onPrivacyClick: () -> Unit,
): (() -> Unit)? = if (privacyButtonRequired) onPrivacyClick else null
