/*
 * Runs the IronSource helpers once under Robolectric and prints what each gives, as a smoke run
 * rather than a check. It maps every ad unit, joins a sample argument list, sends three callbacks
 * through the native ad adapter, and loads a drawable from a written file and from a missing path.
 */
package app

import android.graphics.Bitmap
import app.adunit.AdUnitMapper
import app.argformat.ArgsFormatter
import app.nativead.NativeAdListenerAdapter
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.internal.InternalNativeAdListener
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.services.LoaderRegistry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * One short run of the IronSource pieces: ad unit mapping, argument formatting, native ad callbacks and the shared loader.
 */
@RunWith(RobolectricTestRunner::class)
class IronSourceExample {

    @Test
    fun run() {
        // Prints each ad unit beside the global ad unit it maps to.
        IronSource.AD_UNIT.values().forEach { println("ad unit $it -> ${AdUnitMapper.toGlobalAdUnit(it)}") }
        // Mixes a string, a number, a nested list and null to show each formatting case in one
        // line.
        println("args: " + ArgsFormatter.joinArgs(ArgsFormatter.toList("onAdLoaded", 2, listOf("banner", true), null)))

        val adapter = NativeAdListenerAdapter(object : InternalNativeAdListener {
            override fun onNativeAdLoaded(adInfo: AdInfo?, data: AdapterNativeAdData?, binder: AdapterNativeAdViewBinder?) =
                println("native ad loaded")

            override fun onNativeAdLoadFailed(error: IronSourceError?) = println("native ad failed: $error")
            override fun onNativeAdClicked(adInfo: AdInfo?) = println("native ad clicked")
            override fun onNativeAdImpression(adInfo: AdInfo?) = println("native ad impression")
        })
        // The adapter takes data, binder and info in that order and hands them on to the listener.
        adapter.onAdLoaded(AdapterNativeAdData(), AdapterNativeAdViewBinder(), AdInfo())
        adapter.onAdImpression(AdInfo())
        adapter.onAdLoadFailed(IronSourceError(509, "no fill"))

        // Writes a real 4x4 PNG so the loader decodes an actual file.
        val icon = File.createTempFile("icon", ".png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val loader = LoaderRegistry.loaderInstance.getLoader()
        // Prints the decoded size, or null if loading failed.
        println("drawable from file: ${loader.load(icon.path).getOrNull()?.let { "${it.intrinsicWidth}x${it.intrinsicHeight}" }}")
        // A path with an added suffix does not exist, so this prints the loader's failure message.
        println("missing file: ${loader.load(icon.path + ".gone").exceptionOrNull()?.message}")
    }
}
