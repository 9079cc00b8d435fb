/*
 * Loads a Drawable from an HTTPS URL through the injected ConnectionFactory, or otherwise from a
 * local file path, and returns a Result rather than throwing.
 */
package com.ironsource.sdk.utils.loaders

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import java.io.File
import java.io.IOException

internal class DrawableLoader(
    private val connectionFactory: ConnectionFactory = UrlConnectionFactory
) : ResourceLoader {
    /**
     * Exceptions from either branch, such as an IOException from openStream, become failures here.
     */
    override fun load(url: String): Result<Drawable> {
        return try {
            if (url.isHttps()) {
                url.loadFromNetwork()
            } else {
                // Anything that is not https, including a plain http URL, is treated as a local
                // file path.
                url.loadFromFile()
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun String.loadFromFile(): Result<Drawable> {
        val destinationFile = File(this)
        if (!destinationFile.exists()) {
            return Result.failure(Exception("file does not exists"))
        }
        val loadedDrawable = Drawable.createFromPath(destinationFile.path)
        return loadedDrawable?.let { Result.success(it) } ?: Result.failure(Exception("failed to create a drawable"))
    }

    @Throws(IOException::class)
    private fun String.loadFromNetwork(): Result<Drawable> {
        val drawable = connectionFactory.openStream(this)
            .use { stream -> Drawable.createFromStream(stream, File(this).name)}
        return drawable?.let { Result.success(it) } ?: Result.failure(Exception("failed to create a drawable"))
    }

    private fun String.isHttps(): Boolean {
        return URLUtil.isHttpsUrl(this)
    }
}
