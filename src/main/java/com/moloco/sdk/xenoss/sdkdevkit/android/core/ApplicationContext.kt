package com.moloco.sdk.xenoss.sdkdevkit.android.core

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.core.koin.XenossKoinContext

/**
 * The application's [Context], as given to the SDK's Koin graph.
 */
fun ApplicationContext(): Context = XenossKoinContext.koin.get()
