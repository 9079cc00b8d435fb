package com.ironsource.sdk.utils.loaders

import java.io.IOException
import java.io.InputStream
import java.net.URL

internal object UrlConnectionFactory : ConnectionFactory {
    @Throws(IOException::class)
    override fun openStream2(url: String): InputStream {
        val myUrl = URL(url)
        return myUrl.openStream()
    }
}
