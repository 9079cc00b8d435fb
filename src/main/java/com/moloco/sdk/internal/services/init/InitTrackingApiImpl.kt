/*
 * Reports each init outcome to a tracking endpoint as a single request. invoke logs the status,
 * maps the region to a path token with stringify, puts it into the endpoint template in place of
 * {{region}}, then appends package_name, status and, on failure only, err_code before handing the
 * URL to httpRequestClient. Any exception thrown on the way is logged and not passed to the
 * caller.
 */
package com.moloco.sdk.internal.services.init

import android.net.Uri
import com.moloco.sdk.Init
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.Result
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequestClient

private const val TAG = "InitTrackingApiImpl"

internal class InitTrackingApiImpl(
    private val endpoint: String,
    private val applicationPackageName: String,
    private val httpRequestClient: HttpRequestClient
) : InitTrackingApi {

    private fun logInitStatus(initStatus: Result<Unit, Int>) {
        when (initStatus) {
            is Result.Success ->
                MolocoLogger.debug(TAG, "Reporting InitTracking success")

            is Result.Failure ->
                MolocoLogger.debug(TAG, "Reporting InitTracking failure: ${initStatus.value}")
        }
    }

    override fun invoke(
        initStatus: Result<Unit, Int>,
        region: Init.SDKInitResponse.Region
    ) {
        try {
            logInitStatus(initStatus)

            // A region with no mapping gives null, so the let block is skipped and nothing is
            // sent.
            stringify(region = region)?.let { region ->
                val url = Uri.parse(endpoint.replace("{{region}}", region))
                    .buildUpon()
                    .appendQueryParameter("package_name", applicationPackageName)
                    .appendQueryParameter(
                        "status",
                        if (initStatus is Result.Success) "true" else "false"
                    )
                    .apply {
                        // For example, a 503 failure yields status=false&err_code=503, while a
                        // success carries only status=true.
                        if (initStatus is Result.Failure) {
                            appendQueryParameter("err_code", initStatus.value.toString())
                        }
                    }
                    .build()
                    .toString()

                // The return value of send is not read here.
                httpRequestClient.send(url)
            }
        } catch (e: Exception) {
            // The catch makes reporting best effort, so a bad endpoint or URL does not stop the
            // caller's init flow.
            MolocoLogger.error(TAG, "invoke()", e)
        }
    }

    companion object {

        private const val Asia = "asia"

        private fun stringify(region: Init.SDKInitResponse.Region): String? =
            when (region) {
                Init.SDKInitResponse.Region.US -> "us"
                Init.SDKInitResponse.Region.EU -> "eu"
                Init.SDKInitResponse.Region.ASIA -> Asia
                // INDIA shares the asia token with ASIA, so both reach the same regional endpoint.
                Init.SDKInitResponse.Region.INDIA -> Asia
                else -> null
            }
    }
}
