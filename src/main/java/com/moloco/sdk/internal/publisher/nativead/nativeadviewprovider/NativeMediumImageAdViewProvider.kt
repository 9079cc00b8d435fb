/*
 * Builds the medium image native template view from prepared assets. Title, icon, main image and
 * CTA text are required, and a missing one makes the provider return no view; sponsor and rating
 * may be absent. The view is a Compose wrapper that draws NativeMedium, with the main image
 * filling its content slot.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.app.Activity
import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.moloco.sdk.internal.publisher.nativead.ui.clickable
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMedium
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeTemplateBaseData
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdViewProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

internal class NativeMediumImageAdViewProvider : NativeAdViewProvider {

    override fun createNativeAdView(
        activity: Activity,
        customUserEventBuilderService: CustomUserEventBuilderService,
        assets: PreparedNativeAssets,
        onAssetClick: (Int?) -> Unit,
        onVastCompletionStatus: (Boolean) -> Unit,
        privacyButtonRequired: Boolean,
        onPrivacyClick: () -> Unit,
        onError: (Int) -> Unit,
    ): View? {
        // The required assets are checked in this order. The first missing one stops the build, so
        // the later ones are never looked up.
        val title = provideTitle(assets, onAssetClick) ?: return null
        val icon = provideIcon(assets, onAssetClick) ?: return null
        val mainImage = provideMainImage(assets, onAssetClick) ?: return null
        val cta = provideCTAText(assets, onAssetClick) ?: return null
        val data = NativeTemplateBaseData(
            title = title,
            sponsored = provideSponsored(assets, onAssetClick),
            icon = icon,
            rating = provideRating(assets, onAssetClick),
            cta = cta,
            privacyOnClick = createPrivacyOnClick(privacyButtonRequired, onPrivacyClick),
            mainLinkOnClick = createContainerOnClick(onAssetClick),
        )

        return NativeAdComposeViewWrapper(activity) {
            NativeMedium(it, data) {
                // Crops the image to fill the width and the weighted share of space in
                // NativeMedium's slot. Clicks on it go to the main image's own handler.
                AsyncImage(
                    model = mainImage.source,
                    contentDescription = "ad main image",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.weight(1f).fillMaxWidth().clickable(mainImage.onClick),
                )
            }
        }
    }

    /**
     * The class keeps no state of its own, so there is nothing to release.
     */
    override fun destroy() {}
}
