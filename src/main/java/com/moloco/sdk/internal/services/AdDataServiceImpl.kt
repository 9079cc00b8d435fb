/*
 * Looks up the Google advertising ID and maps it to AdData, falling back to Unavailable whenever
 * no usable ID is obtained.
 */
package com.moloco.sdk.internal.services

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal class AdDataServiceImpl(
    private val context: Context,
) : AdDataService {
    override fun advertisingData(): AdData {
        // Any exception from the lookup becomes null, which falls through to Unavailable.
        return kotlin.runCatching {
            AdvertisingIdClient.getAdvertisingIdInfo(context)
        }.getOrNull()?.let { info ->
            if (info.isLimitAdTrackingEnabled) {
                // With limit-ad-tracking on, no ID is reported even if one exists.
                AdData.Unavailable
            } else {
                // A null ID makes this let yield null, so the elvis below also returns
                // Unavailable.
                info.id?.let {
                    AdData.Available(it)
                }
            }
        } ?: AdData.Unavailable
    }
}
