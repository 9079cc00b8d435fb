/*
 * Single-method contract that opens an input stream for a URL string and may throw IOException.
 */
package com.ironsource.sdk.utils.loaders

import java.io.IOException
import java.io.InputStream

internal fun interface ConnectionFactory {
    @Throws(IOException::class)
    fun openStream(url: String): InputStream
}
