/*
 * Tests the shared drawable loader under Robolectric with PNGs built in memory. It checks that the
 * registry returns one shared instance, decodes files and connection-factory streams, and fails on
 * a missing file.
 */
package com.ironsource.services

import android.graphics.Bitmap
import com.ironsource.sdk.utils.loaders.DrawableLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoaderTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A 3x2 PNG, so width 3 and height 2 tell which side was read.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun theRegistryHandsOutOneSharedLoader() {
        val loader = LoaderRegistry.loaderInstance.getLoader()
        // The connection factory from the provider is the same object as the loader.
        assertSame(loader, LoaderRegistry.provider.getConnectionFactory())
        assertSame(loader, LoaderRegistry.loaderInstance.getLoader())

        val file = File(folder.root, "icon.png").apply { writeBytes(png()) }
        // Decodes a real file; width 3 matches the bitmap, so no scaling is applied.
        assertEquals(3, loader.load(file.path).getOrThrow().intrinsicWidth)
    }

    @Test
    fun httpsUrlsAreReadThroughTheConnectionFactory() {
        val asked = mutableListOf<String>()
        // The lambda stands in as the connection factory, recording the URL and returning PNG
        // bytes without any network.
        val loader = DrawableLoader { url -> asked += url; png().inputStream() }
        assertEquals(2, loader.load("https://cdn.test/icon.png").getOrThrow().intrinsicHeight)
        // The factory was asked exactly once, with the URL unchanged.
        assertEquals(listOf("https://cdn.test/icon.png"), asked)
    }

    @Test
    fun aMissingFileFails() {
        val result = LoaderRegistry.loaderInstance.getLoader().load(File(folder.root, "none.png").path)
        assertTrue(result.isFailure)
        // The message is compared word for word, so it must stay as the loader spells it.
        assertEquals("file does not exists", result.exceptionOrNull()?.message)
    }
}
