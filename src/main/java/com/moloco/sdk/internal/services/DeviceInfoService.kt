/*
 * Describes the device through a suspending provider that returns make, model, OS, API level,
 * language, carrier and screen density as one value.
 */
package com.moloco.sdk.internal.services

internal interface DeviceInfoService {
    suspend operator fun invoke(): DeviceInfo
}

internal data class DeviceInfo(
    val make: String,
    val model: String,
    val hw: String,
    val isTablet: Boolean,
    val os: String,
    val osv: String,
    val apiLevel: Int,
    val language: String,
    val carrierName: String,
    val screenDensity: Float,
)
