/*
 * Checks the IronSource helpers with plain assertions. Ad unit mapping is tested by name for every
 * value, with NATIVE_AD also checked directly. Native ad callbacks are recorded in order into one
 * list to show the adapter's argument order and what it drops. Argument joining is checked for
 * mixed values and an empty list.
 */
package app

import app.adunit.AdUnitMapper
import app.argformat.ArgsFormatter
import app.nativead.NativeAdListenerAdapter
import com.ironsource.environment.globaldata.a_2.a_3
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.internal.InternalNativeAdListener
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import org.junit.Assert.assertEquals
import org.junit.Test

class IronSourcePiecesTest {

    @Test
    fun adUnitsMapToTheGlobalAdUnitOfTheSameName() {
        // Maps every ad unit and compares names, so any mismatch shows up in a single list
        // comparison.
        assertEquals(
            IronSource.AD_UNIT.values().map { it.name },
            IronSource.AD_UNIT.values().map { AdUnitMapper.toGlobalAdUnit(it).name }
        )
        assertEquals(a_3.NATIVE_AD, AdUnitMapper.toGlobalAdUnit(IronSource.AD_UNIT.NATIVE_AD))
    }

    @Test
    fun nativeAdCallbacksReachTheListener() {
        // Records each callback's name followed by its arguments, in call order.
        val heard = mutableListOf<Any?>()
        val listener = object : InternalNativeAdListener {
            override fun onNativeAdLoaded(adInfo: AdInfo?, data: AdapterNativeAdData?, binder: AdapterNativeAdViewBinder?) {
                heard.addAll(listOf("loaded", adInfo, data, binder))
            }

            override fun onNativeAdLoadFailed(error: IronSourceError?) {
                heard.addAll(listOf("failed", error))
            }

            override fun onNativeAdClicked(adInfo: AdInfo?) {
                heard.addAll(listOf("clicked", adInfo))
            }

            override fun onNativeAdImpression(adInfo: AdInfo?) {
                heard.addAll(listOf("impression", adInfo))
            }
        }
        val adInfo = AdInfo()
        val data = AdapterNativeAdData()
        val binder = AdapterNativeAdViewBinder()
        val error = IronSourceError(509, "no fill")
        // Calls all four adapter methods in turn; the order fixes the expected list.
        NativeAdListenerAdapter(listener).apply {
            onAdLoaded(data, binder, adInfo)
            onAdLoadFailed(error)
            // The Placement argument is not expected in the recorded list, so the adapter must
            // drop it.
            onAdClicked(Placement(), adInfo)
            // Null info must reach the listener as null.
            onAdImpression(null)
        }
        // The adapter got the info last but the listener gets it first, before data and binder.
        assertEquals(
            listOf("loaded", adInfo, data, binder, "failed", error, "clicked", adInfo, "impression", null),
            heard
        )
    }

    @Test
    fun argumentsAreJoinedWithQuotedStringsAndNestedLists() {
        // Strings take single quotes, numbers and null stay bare, and a nested list goes in
        // brackets, with commas and no spaces.
        assertEquals(
            "'a',1,['b',2.5,null],null",
            ArgsFormatter.joinArgs(ArgsFormatter.toList("a", 1, listOf("b", 2.5, null), null))
        )
        // No arguments give an empty string.
        assertEquals("", ArgsFormatter.joinArgs(emptyList()))
    }
}
