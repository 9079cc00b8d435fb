/*
 * Declares the app-info source and a helper that reads this app's own PackageInfo with no extra
 * flags.
 */
package com.moloco.sdk.internal.services

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

internal interface AppInfoService {
    suspend operator fun invoke(): AppInfo
}

/**
 * Suppresses the deprecation warning for the int-flags overload still used below API 33.
 */
@Suppress("DEPRECATION")
internal fun Context.getPackageInfo(): PackageInfo =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
    } else {
        packageManager.getPackageInfo(packageName, 0)
    }
