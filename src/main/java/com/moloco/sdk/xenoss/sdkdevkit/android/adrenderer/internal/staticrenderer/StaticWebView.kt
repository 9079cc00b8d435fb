/*
 * Defines a JavaScript-enabled WebView whose client reports main-frame load success or failure and
 * turns every navigation request into a click callback.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.moloco.sdk.internal.MolocoLogger

private const val TAG = "StaticWebView"

/**
 * A WebView for ad markup with JavaScript on. The page's own navigations (clicks) go to [onClick] instead of
 * being loaded; [onLoaded] tells whether the main page loaded.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
internal class StaticWebView(
    context: Context,
    onClick: (url: String) -> Unit,
    onLoaded: (Boolean) -> Unit = {},
) : WebView(context) {
    init {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            // Set by a main-frame error and never reset, so onPageFinished reports no success
            // afterwards, even for later loads.
            private var failed = false

            override fun onPageFinished(view: WebView, url: String?) {
                if (!failed) onLoaded(true)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                MolocoLogger.warn(TAG, "${request.url}: ${error.description}")
                // Subresource errors such as a broken image are only logged; only a main-frame
                // error fails the load.
                if (request.isForMainFrame) {
                    failed = true
                    onLoaded(false)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                onClick(request.url.toString())
                // Returning true stops the WebView from navigating, so the page stays as loaded.
                return true
            }
        }
    }
}
