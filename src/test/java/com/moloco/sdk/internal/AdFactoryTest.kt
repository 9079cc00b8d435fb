/*
 * Checks that AdFactoryImpl, built from an init response listing eight ad units, returns an ad
 * only for an id that names a unit of the matching inventory type or for MOLOCO_TEST_AD_UNIT_ID,
 * and returns null otherwise. For the native creators it also checks that the ORTB native request
 * requirement follows the unit's native type. The helper unit builds the proto units, kind sorts a
 * request string into a coarse label, and the single test runs every creator against known, test,
 * unknown and wrong-type ids.
 */
package com.moloco.sdk.internal

import androidx.activity.ComponentActivity
import com.moloco.sdk.Init.SDKInitResponse
import com.moloco.sdk.Init.SDKInitResponse.AdUnit
import com.moloco.sdk.Init.SDKInitResponse.AdUnit.InventoryType
import com.moloco.sdk.Init.SDKInitResponse.AdUnit.Native
import com.moloco.sdk.koin.components.MolocoSDKComponent
import com.moloco.sdk.publisher.NativeAdOrtbRequestRequirements
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdFactoryTest {
    /**
     * Sets the Native sub-message only when native is non-null, so the unit "none" is a NATIVE
     * unit with no native config at all.
     */
    private fun unit(id: String, type: InventoryType, native: Native.Type? = null) = AdUnit.newBuilder().setId(id)
        .setType(type).apply { native?.let { setNative(Native.newBuilder().setType(it)) } }.build()

    /**
     * Sorts by substring in a fixed order: any "video" wins, then an img asset with type 3 gives
     * "image", and anything else gives "small". A null ad or a null request gives null; for
     * example, a request holding both "video" and that img asset is "video".
     */
    private fun kind(ad: NativeAdOrtbRequestRequirements?) = ad?.nativeAdOrtbRequestRequirements?.request?.run {
        if ("video" in this) "video" else if ("\"img\":{\"type\":3}" in this) "image" else "small"
    }

    @Test
    fun createsAdsOfKnownUnitsOnly() {
        val a = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val c = MolocoSDKComponent(a)
        val t = c.appLifecycleTrackerService
        val units = listOf(
            unit("b", InventoryType.BANNER), unit("i", InventoryType.INTERSTITIAL), unit("r", InventoryType.REWARD_VIDEO),
            unit("logo", InventoryType.NATIVE, Native.Type.LOGO), unit("image", InventoryType.NATIVE, Native.Type.IMAGE),
            unit("video", InventoryType.NATIVE, Native.Type.VIDEO), unit("unknown", InventoryType.NATIVE, Native.Type.UNKNOWN_TYPE),
            unit("none", InventoryType.NATIVE),
        )
        // The factory knows only the units above, so "x" is unknown to it.
        val f = AdFactoryImpl(SDKInitResponse.newBuilder().addAllAdUnits(units).build(), c.customUserEventBuilderService)
        // Each creator is paired with a unit id of the type it accepts, and the three banner-style
        // creators all share the BANNER unit "b".
        val creators = listOf<Pair<String, (String) -> Any?>>(
            "b" to { f.createBanner(a, t, it) }, "b" to { f.createBannerTablet(a, t, it) }, "b" to { f.createMREC(a, t, it) },
            "i" to { f.createInterstitial(a, t, it) }, "r" to { f.createRewardedInterstitial(a, t, it) },
        )
        for ((id, create) in creators) {
            assertNotNull(create(id))
            assertNotNull(create(MOLOCO_TEST_AD_UNIT_ID))
            assertNull(create("x"))
            // The interstitial creator is probed with the banner unit, and every other creator
            // with the interstitial unit, so each one must reject a unit of a different type.
            assertNull(create(if (id == "i") "b" else "i"))
        }
        // LOGO gives "small", IMAGE gives "image", and VIDEO and the test id give "video".
        // UNKNOWN_TYPE, a missing native config and a banner unit all give a null ad.
        val kinds = listOf("logo" to "small", "image" to "image", "video" to "video", MOLOCO_TEST_AD_UNIT_ID to "video",
            "unknown" to null, "none" to null, "b" to null)
        for ((id, k) in kinds) {
            // The id serves as the failure message, and both native creators must yield the same
            // kind for it.
            assertEquals(id, k, kind(f.createNativeAdForMediation(a, t, c.audioService, id)))
            assertEquals(id, k, kind(f.createNativeBanner(a, t, id)))
        }
    }
}
