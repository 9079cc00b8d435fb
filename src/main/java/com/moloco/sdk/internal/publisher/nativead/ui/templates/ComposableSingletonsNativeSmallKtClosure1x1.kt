package com.moloco.sdk.internal.publisher.nativead.ui.templates

// No-op callback.
internal object ComposableSingletonsNativeSmallKtClosure1x1 : () -> Unit {
    override fun invoke() {
    }
}
