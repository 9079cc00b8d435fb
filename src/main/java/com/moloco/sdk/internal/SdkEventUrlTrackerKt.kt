package com.moloco.sdk.internal

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest

private val Instance by lazy { SdkEventUrlTrackerImpl(PersistentHttpRequest()) }

internal fun SdkEventUrlTracker(): SdkEventUrlTracker = Instance
