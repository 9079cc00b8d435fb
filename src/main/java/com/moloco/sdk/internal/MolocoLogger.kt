package com.moloco.sdk.internal

import android.util.Log

/**
 * The SDK's logger. Debug and info lines show only when the system property
 * `debug.moloco.enable_logs` is true (`adb shell setprop debug.moloco.enable_logs true`).
 */
internal object MolocoLogger {
    private const val DEFAULT_TAG = "Moloco"

    private val showLogs by lazy { AdbUtil.canShowLogs("debug.moloco.enable_logs") }

    fun debug(tag: String = DEFAULT_TAG, message: String) {
        if (showLogs) Log.d(tag, message)
    }

    fun info(tag: String = DEFAULT_TAG, message: String) {
        if (showLogs) Log.i(tag, message)
    }

    fun warn(tag: String = DEFAULT_TAG, message: String, error: Throwable? = null) {
        Log.w(tag, message, error)
    }

    fun error(tag: String = DEFAULT_TAG, message: String, error: Throwable? = null) {
        Log.e(tag, message, error)
    }
}
