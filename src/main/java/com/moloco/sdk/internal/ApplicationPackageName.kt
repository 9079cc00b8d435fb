/*
 * Reads the package name from a freshly created ApplicationContext on each call.
 */
package com.moloco.sdk.internal

import com.moloco.sdk.xenoss.sdkdevkit.android.core.ApplicationContext

internal fun applicationPackageName(): String = ApplicationContext().packageName
