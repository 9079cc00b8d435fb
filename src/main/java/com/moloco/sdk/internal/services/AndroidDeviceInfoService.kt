/*
 * Builds a DeviceInfo snapshot from build constants, the default locale, the telephony service and
 * system display metrics.
 */
package com.moloco.sdk.internal.services

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.moloco.sdk.R
import java.util.Locale

internal class AndroidDeviceInfoService(
    private val context: Context
) : DeviceInfoService {
    /**
     * Uses [com.moloco.sdk.R.bool.isTablet] to detect whether the device is tablet or phone.
     */
    private val isTablet: Boolean by lazy {
        // Read once on first access and cached for the life of this instance.
        context.resources.getBoolean(R.bool.isTablet)
    }

    /**
     * Each call builds a fresh DeviceInfo; only isTablet is reused between calls.
     */
    override suspend operator fun invoke(): DeviceInfo {
        // Missing manufacturer, model or hardware become empty strings, and the carrier is empty
        // when no TelephonyManager is available; density comes from system resources, not the
        // context's.
        return DeviceInfo(
            make = Build.MANUFACTURER ?: "",
            model = Build.MODEL ?: "",
            hw = Build.HARDWARE ?: "",
            isTablet = isTablet,
            os = "android",
            osv = Build.VERSION.RELEASE,
            apiLevel = Build.VERSION.SDK_INT,
            language = Locale.getDefault().language,
            carrierName = ContextCompat.getSystemService(context, TelephonyManager::class.java)?.networkOperatorName ?: "",
            screenDensity = Resources.getSystem().displayMetrics.density
        )
    }
}
