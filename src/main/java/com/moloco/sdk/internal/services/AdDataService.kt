/*
 * Contract for obtaining the device's current AdData synchronously, without suspending.
 */
package com.moloco.sdk.internal.services

internal interface AdDataService {
    fun advertisingData(): AdData
}
