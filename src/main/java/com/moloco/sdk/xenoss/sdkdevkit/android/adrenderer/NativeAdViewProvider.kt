package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import android.app.Activity
import android.view.View
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * Builds the view of a native ad from its prepared assets (null when a needed asset is missing).
 * [onAssetClick] takes the clicked asset's id, or null for the ad as a whole; [onVastCompletionStatus] true when the
 * video completed, false when skipped; [onError] the id of the failed asset.
 */
internal interface NativeAdViewProvider {
    fun createNativeAdView(
        activity: Activity,
        customUserEventBuilderService: CustomUserEventBuilderService,
        assets: PreparedNativeAssets,
        onAssetClick: (Int?) -> Unit,
        onVastCompletionStatus: (Boolean) -> Unit,
        privacyButtonRequired: Boolean,
        onPrivacyClick: () -> Unit,
        onError: (Int) -> Unit,
    ): View?

    fun destroy()
}
