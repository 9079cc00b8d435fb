package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer

// The preview's main content: an empty area.
internal object ComposableSingletonsNativeMediumKtClosure : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
    }
}

// No-op callbacks of the preview's image, title, developer, rating and CTA.
internal object ComposableSingletonsNativeMediumKtClosure2x1 : () -> Unit { override fun invoke() {} }
internal object ComposableSingletonsNativeMediumKtClosure2x2 : () -> Unit { override fun invoke() {} }
internal object ComposableSingletonsNativeMediumKtClosure2x3 : () -> Unit { override fun invoke() {} }
internal object ComposableSingletonsNativeMediumKtClosure2x4 : () -> Unit { override fun invoke() {} }
internal object ComposableSingletonsNativeMediumKtClosure2x5 : () -> Unit { override fun invoke() {} }
