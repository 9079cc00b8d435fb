/*
 * Supplies this app's label, package name and version name, read from the package manager.
 */
package com.moloco.sdk.internal.services

import android.content.Context

internal class AppInfoServiceImpl(
    private val context: Context
) : AppInfoService {
    private var appInfo: AppInfo? = null

    // Only a successfully read AppInfo is cached; on failure an empty one is returned.
    override suspend operator fun invoke(): AppInfo {
        // A cached value skips both package-manager lookups entirely.
        return appInfo ?: kotlin.runCatching {
            // The label is read first; if it or the package lookup throws, runCatching turns the
            // failure into null before anything is cached.
            val name = context.packageManager.getApplicationLabel(context.applicationInfo).toString()
            context.getPackageInfo().let {
                AppInfo(
                    name = name,
                    packageName = it.packageName,
                    versionName = it.versionName
                )
            }.also { appInfo = it }
        }.getOrNull() ?: AppInfo("", "", "")
    }
}
