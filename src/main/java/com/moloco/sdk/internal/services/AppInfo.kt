/*
 * Holds the app's name, its package name and a version name that may be null.
 */
package com.moloco.sdk.internal.services

internal data class AppInfo(
    val name: String,
    val packageName: String,
    val versionName: String?,
)
