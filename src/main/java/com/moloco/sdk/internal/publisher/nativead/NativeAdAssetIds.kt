/*
 * Fixed integer ids that name each native ad asset kind, used for lookups and clicks.
 */
package com.moloco.sdk.internal.publisher.nativead

object NativeAdAssetIds {
    const val ICON = 0
    const val MAIN_IMAGE = 1
    const val THUMBNAIL = 2
    const val VIDEO = 3
    const val TITLE = 4
    const val SPONSOR_TEXT = 5
    const val DESCRIPTION = 6
    const val RATING = 7
    const val CTA_TEXT = 8
}
