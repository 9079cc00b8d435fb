/*
 * Holds the OpenRTB Native tracker method code for image pixels.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead

internal object NativeOrtbEventTrackerMethodType {
    const val Image = 1
}
