package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer

// The preview's main content: an empty area.
internal object NativeMediumPreviewContent : (ColumnScope, Composer, Int) -> Unit {
    /**
     * Empty body, so the preview shows no main content.
     */
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
    }
}

// No-op callbacks of the preview's image, title, developer, rating and CTA.
internal object NativeMediumPreviewImageClick : () -> Unit { override fun invoke() {} }
/**
 * Each callback is a single object, so every preview gets the same instance.
 */
internal object NativeMediumPreviewTitleClick : () -> Unit { override fun invoke() {} }
internal object NativeMediumPreviewDeveloperClick : () -> Unit { override fun invoke() {} }
internal object NativeMediumPreviewRatingClick : () -> Unit { override fun invoke() {} }
internal object NativeMediumPreviewCtaClick : () -> Unit { override fun invoke() {} }
