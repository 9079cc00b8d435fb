/*
 * Reads an Android system property through reflection on android.os.SystemProperties and
 * interprets it as a boolean flag for showing logs.
 */
package com.moloco.sdk.internal

import android.text.TextUtils

internal object AdbUtil {

    private fun getSystemProperty(key: String): String? {
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val get = systemProperties.getMethod("get", String::class.java)
            val value = get.invoke(null, key) as String
            if (!TextUtils.isEmpty(value)) {
                return value
            }
        } catch (e: Exception) {
            // Property not readable; treated as not set.
        }
        return null
    }

    fun canShowLogs(key: String): Boolean {
        // parseBoolean is true only for "true", ignoring case, so a null, empty or "1" value all
        // give false.
        return java.lang.Boolean.parseBoolean(getSystemProperty(key))
    }
}
