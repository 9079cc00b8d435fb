/*
 * Holds OpenRTB Native image asset type codes: icon and main.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead

object NativeOrtbImageAssetType {
    const val Icon = 1
    const val Main = 3
}
