/*
 * Builds the small native ad template from title, icon, call to action, optional sponsored text
 * and rating, plus privacy and container click handlers. There is no video here and no state is
 * kept between calls, so destroy has nothing to release.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.app.Activity
import android.view.View
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeSmall
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeTemplateBaseData
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdViewProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

internal class NativeSmallAdViewProvider : NativeAdViewProvider {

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
        // If any of the title, icon or call to action is missing, the method returns null and no
        // view is created.
        val title = provideTitle(assets, onAssetClick) ?: return null
        val icon = provideIcon(assets, onAssetClick) ?: return null
        val cta = provideCTAText(assets, onAssetClick) ?: return null
        // Sponsored, rating and the click handlers are computed once, before the wrapper is built,
        // so the composable content reuses these values each time it runs.
        val sponsored = provideSponsored(assets, onAssetClick)
        val rating = provideRating(assets, onAssetClick)
        val privacyOnClick = createPrivacyOnClick(privacyButtonRequired, onPrivacyClick)
        val mainLinkOnClick = createContainerOnClick(onAssetClick)

        return NativeAdComposeViewWrapper(activity) {
            NativeSmall(
                it,
                data = NativeTemplateBaseData(
                    title = title,
                    sponsored = sponsored,
                    icon = icon,
                    rating = rating,
                    cta = cta,
                    privacyOnClick = privacyOnClick,
                    mainLinkOnClick = mainLinkOnClick,
                ),
            )
        }
    }

    /**
     * Left empty because this provider holds no controller, scope or other resource between calls.
     */
    override fun destroy() {}
}
