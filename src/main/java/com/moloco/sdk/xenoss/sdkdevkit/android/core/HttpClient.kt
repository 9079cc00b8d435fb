/*
 * Issues a blocking GET with timeoutMs as both the connect and the read timeout. It returns the
 * status with the body, read from the input stream below 400 and from the error stream from 400
 * up, or empty when there is no stream. The connection is disconnected whether or not the call
 * throws.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.core

import java.net.HttpURLConnection
import java.net.URL

/**
 * Plain HTTP client over [HttpURLConnection]. Calls block: make them off the main thread.
 */
class HttpClient {

    class Response(val status: Int, val body: ByteArray)

    fun get(url: String, timeoutMs: Long): Response {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = timeoutMs.toInt()
            connection.readTimeout = timeoutMs.toInt()
            val status = connection.responseCode
            val body = (if (status < 400) connection.inputStream else connection.errorStream)
                ?.use { it.readBytes() }
            return Response(status, body ?: ByteArray(0))
        } finally {
            connection.disconnect()
        }
    }
}
