/*
 * Fetches the SDK init response. It gathers device, app and user-tracker data, sends them as query
 * parameters to the init endpoint, and turns the reply into a Result that holds either the parsed
 * protobuf or an int code. Only status 200 is parsed; any other status becomes the failure value,
 * and an exception yields NO_RESPONSE.
 */
package com.moloco.sdk.internal.services.init

import android.net.Uri
import com.moloco.sdk.Init
import com.moloco.sdk.internal.Result
import com.moloco.sdk.internal.services.AppInfoService
import com.moloco.sdk.internal.services.DeviceInfoService
import com.moloco.sdk.internal.services.usertracker.UserTrackerService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks the init API for the publisher's [Init.SDKInitResponse]. A failure carries the HTTP
 * status, or [NO_RESPONSE] when no answer came.
 */
internal interface InitApi {
    suspend operator fun invoke(appKey: String): Result<Init.SDKInitResponse, Int>
}

/**
 * HTTP statuses start at 100, so 0 cannot be mistaken for a real status.
 */
internal const val NO_RESPONSE = 0

internal class InitApiImpl(
    private val deviceInfoService: DeviceInfoService,
    private val appInfoService: AppInfoService,
    private val userTrackerService: UserTrackerService,
    private val sdkVersion: String,
    private val sdkInitApiEndPoint: String,
    private val timeoutMs: Long,
    private val httpClient: HttpClient,
) : InitApi {

    override suspend fun invoke(appKey: String): Result<Init.SDKInitResponse, Int> {
        val device = deviceInfoService()
        val app = appInfoService()
        // A null app version is sent as an empty value; mref carries the user tracker's
        // identifier.
        val url = Uri.parse(sdkInitApiEndPoint).buildUpon()
            .appendQueryParameter("app_key", appKey)
            .appendQueryParameter("sdk_version", sdkVersion)
            .appendQueryParameter("bundle", app.packageName)
            .appendQueryParameter("app_version", app.versionName.orEmpty())
            .appendQueryParameter("os", device.os)
            .appendQueryParameter("osv", device.osv)
            .appendQueryParameter("make", device.make)
            .appendQueryParameter("model", device.model)
            .appendQueryParameter("mref", userTrackerService.getIdentifier())
            .build()
            .toString()
        // The request runs on the IO dispatcher so the caller's thread is not blocked; timeoutMs
        // is handed to the client.
        return withContext(Dispatchers.IO) {
            try {
                val response = httpClient.get(url, timeoutMs)
                if (response.status == 200) {
                    Result.Success(Init.SDKInitResponse.parseFrom(response.body))
                } else {
                    Result.Failure(response.status)
                }
            } catch (e: Exception) {
                // Any exception, including a failed parse of a 200 body, becomes NO_RESPONSE.
                Result.Failure(NO_RESPONSE)
            }
        }
    }
}
