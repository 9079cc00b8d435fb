/*
 * Default ConnectionFactory that opens the stream with java.net.URL, which throws
 * MalformedURLException for unparseable strings.
 */
package com.ironsource.sdk.utils.loaders

import java.io.IOException
import java.io.InputStream
import java.net.URL

internal object UrlConnectionFactory : ConnectionFactory {
    @Throws(IOException::class)
    override fun openStream(url: String): InputStream {
        return URL(url).openStream()
    }
}
