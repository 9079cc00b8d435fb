/*
 * Loads native ad markup on the given scope and reports the result to an AdLoad.Listener. load
 * launches a coroutine that runs prepare under withTimeout: prepare parses the OpenRTB native
 * JSON, keeps the parsed response, and builds one id-keyed map per asset kind. After that isLoaded
 * turns true and onLoad is called. A timeout goes to onLoadTimeout and other exceptions go to
 * onLoadError. A failing asset is dropped by the list prepare helper, so it does not fail the
 * load, while unparseable top-level JSON does.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead

import android.content.Context
import android.net.Uri
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoad
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.parseVast
import java.io.File
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration

/**
 * Loads the native markup [adm] within a timeout: parses the OpenRTB native response and prepares its assets
 * (images fetched to local files, VAST tags parsed). An asset that fails is left out.
 */
internal class NativeAdLoader(
    private val context: Context,
    private val adm: String,
    private val scope: CoroutineScope,
) {
    /**
     * This turns true only after preparedNativeAssets has been assigned, so a reader that sees
     * true can read the assets.
     */
    private val _isLoaded = MutableStateFlow(false)
    val isLoaded: StateFlow<Boolean> = _isLoaded

    /**
     * This is set at the start of prepare, before any asset work, so it can be non-null even when
     * the load later fails or times out.
     */
    var nativeOrtbResponse: NativeOrtbResponse? = null
        private set

    var preparedNativeAssets: PreparedNativeAssets? = null
        private set

    fun load(timeout: Duration, listener: AdLoad.Listener) {
        scope.launch {
            try {
                // The timeout covers the JSON parse and every image download. On timeout or
                // failure the assignment is skipped and preparedNativeAssets stays null.
                preparedNativeAssets = withTimeout(timeout) { prepare() }
            } catch (e: TimeoutCancellationException) {
                // This catch must come before the general Exception catch because
                // TimeoutCancellationException is an Exception. return@launch skips setting
                // isLoaded and calling onLoad.
                return@launch listener.onLoadTimeout()
            } catch (e: Exception) {
                return@launch listener.onLoadError()
            }
            _isLoaded.value = true
            listener.onLoad()
        }
    }

    /**
     * The asset list is walked once per kind. An asset with both a title and an img ends up in
     * both maps, under the same id. Images are fetched one after another, because mapNotNull runs
     * sequentially.
     */
    private suspend fun prepare(): PreparedNativeAssets {
        val response = NativeOrtbResponse(adm).also { nativeOrtbResponse = it }
        return PreparedNativeAssets(
            titles = response.assets.prepare { a -> a.title?.let { PreparedNativeAsset.Title(a, it) } },
            images = response.assets.prepare { a -> a.imageUrl?.let { PreparedNativeAsset.Image(a, fetch(it)) } },
            data = response.assets.prepare { a -> a.data?.let { PreparedNativeAsset.Data(a, it) } },
            videos = response.assets.prepare { a -> a.vastTag?.let(::parseVast)?.let { PreparedNativeAsset.Video(a, it) } },
        )
    }

    /**
     * mapNotNull drops assets that lack this kind (the lambda gives null) and assets whose
     * preparation threw. associateBy keeps the last asset when two share an id.
     */
    private inline fun <T : PreparedNativeAsset> List<NativeOrtbResponse.Asset>.prepare(
        prepareAsset: (NativeOrtbResponse.Asset) -> T?,
    ): Map<Int, T> = mapNotNull {
        try {
            prepareAsset(it)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }.associateBy { it.id }

    /** Downloads the image at [url] to a cache file and returns the file's URI. */
    private suspend fun fetch(url: String): String = withContext(Dispatchers.IO) {
        // createTempFile adds a unique suffix, so images never overwrite each other in the cache
        // directory.
        val file = File.createTempFile("moloco_native", null, context.cacheDir)
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        // The returned value is a file-scheme URI string, stored as
        // PreparedNativeAsset.Image.precachedAssetUri.
        Uri.fromFile(file).toString()
    }
}
