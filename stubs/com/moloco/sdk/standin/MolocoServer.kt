// Stand-in for the Moloco servers (init API, init tracking, event and billing URLs), which are not here: a loopback
// HTTP server that answers the init request with an SDKInitResponse built from the ad units it is given, and records
// every other URL it receives.
package com.moloco.sdk.standin

import com.moloco.sdk.Init.SDKInitResponse
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

class MolocoServer(
    private val adUnits: List<SDKInitResponse.AdUnit>,
    private val region: SDKInitResponse.Region = SDKInitResponse.Region.US,
) : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Statuses the next init requests answer with instead of the init response, in order. */
    val initStatuses: MutableList<Int> = Collections.synchronizedList(mutableListOf())

    /** Every URL (path and query) received, init requests included. */
    val received: MutableList<String> = Collections.synchronizedList(mutableListOf())

    val url: String = "http://127.0.0.1:${server.address.port}"

    /** The init API's endpoint; every other path is a tracking or billing URL. */
    val initEndpoint: String = "$url/init"

    init {
        server.createContext("/") { exchange ->
            received += exchange.requestURI.toString()
            val status = if (exchange.requestURI.path == "/init") initStatuses.removeFirstOrNull() ?: 200 else 200
            val body = if (exchange.requestURI.path == "/init" && status == 200) {
                SDKInitResponse.newBuilder().addAllAdUnits(adUnits).setRegion(region).build().toByteArray()
            } else {
                ByteArray(0)
            }
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
