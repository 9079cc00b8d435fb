package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer

private const val TAG = "StaticWebView"
