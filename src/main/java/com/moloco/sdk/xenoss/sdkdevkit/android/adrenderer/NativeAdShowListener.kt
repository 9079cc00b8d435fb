package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

/**
 * The show listener of a native banner: clicks, show errors and the video's completion status.
 */
internal interface NativeAdShowListener : VastAdShowListener
