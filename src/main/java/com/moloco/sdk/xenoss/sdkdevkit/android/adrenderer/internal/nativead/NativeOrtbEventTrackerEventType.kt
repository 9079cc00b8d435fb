/*
 * Holds the OpenRTB Native event tracker event code for impressions.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead

internal object NativeOrtbEventTrackerEventType {
    const val Impression = 1
}
