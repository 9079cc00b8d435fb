package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.app.Activity
import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView

/**
 * A view showing the native template [content], which fills it through the modifier it is given.
 */
internal fun NativeAdComposeViewWrapper(activity: Activity, content: @Composable (Modifier) -> Unit): View =
    ComposeView(activity).apply { setContent { content(Modifier.fillMaxSize()) } }
