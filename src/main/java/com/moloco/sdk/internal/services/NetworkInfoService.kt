/*
 * Classifies the device's current connection as none, Wi-Fi, cellular or other by reading the
 * active network from ConnectivityManager.
 */
package com.moloco.sdk.internal.services

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat

internal enum class NetworkType { NONE, WIFI, CELLULAR, OTHER }

internal interface NetworkInfoService {
    /** The kind of network the device is connected through now. */
    operator fun invoke(): NetworkType
}

@Suppress("DEPRECATION")
internal class NetworkInfoServiceImpl(private val context: Context) : NetworkInfoService {
    override fun invoke(): NetworkType {
        // A missing ConnectivityManager yields null info, which counts as no network.
        val info = ContextCompat.getSystemService(context, ConnectivityManager::class.java)?.activeNetworkInfo
        return when {
            // An active network that is not connected is also NONE; the type is read only once a
            // network is known to be connected.
            info == null || !info.isConnected -> NetworkType.NONE
            info.type == ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
            info.type == ConnectivityManager.TYPE_MOBILE -> NetworkType.CELLULAR
            else -> NetworkType.OTHER
        }
    }
}
