/*
 * A singleton function object usable wherever a () -> Unit click handler is expected.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

// No-op callback.
internal object NativeSmallPreviewClick : () -> Unit {
    override fun invoke() {
    }
}
