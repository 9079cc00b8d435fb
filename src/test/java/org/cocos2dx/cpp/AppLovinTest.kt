/*
 * Drives the game's AppLovin class through AppActivity under Robolectric, with an ad SDK whose
 * answers AppLovinStandIn sets. Each test calls the methods the game calls and runs the main
 * looper with idle(). It then compares the calls recorded in CallJava.received and the revenues in
 * Singular.adRevenues. These records and AppLovinStandIn are static, so reset() restores them
 * before each test.
 */
package org.cocos2dx.cpp

import android.os.Looper
import android.view.View
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkConfiguration.ConsentFlowUserGeography
import com.applovin.sdk.AppLovinStandIn
import com.singular.sdk.Singular
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppLovinTest {

    /**
     * Ad types go to the game and to ShowAppLovinAd as ordinals, so the expected events use these
     * numbers.
     */
    private val banner = AppLovin.ApplovinType.HOME_BANNER.ordinal
    private val interstitial = AppLovin.ApplovinType.MAP_INTERSTITIAL.ordinal
    private val rewarded = AppLovin.ApplovinType.REWARDED.ordinal
    private val appOpen = AppLovin.ApplovinType.APPOPEN.ordinal

    @Before
    fun reset() {
        CallJava.received.clear()
        Singular.adRevenues.clear()
        AppLovinStandIn.consentFlowUserGeography = ConsentFlowUserGeography.OTHER
        AppLovinStandIn.revenue = 0.0
        AppLovinStandIn.failingAdUnitIds.clear()
    }

    private fun start(): AppActivity {
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * idleFor moves the main looper's clock forward and runs every task due by then, which is how
     * tests reach delayed retries and banner refreshes; 0 runs only what is already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Clears what it returns, so each assertion sees only the calls made since the last calls().
     */
    private fun calls(): List<String> = CallJava.received.toList().also { CallJava.received.clear() }

    private fun event(code: Int, type: Int) = "JavaToCppInt2(2, $code, $type)"

    private fun gameStart(skipAppOpenAd: Boolean, removeAd: Boolean): AppLovin {
        val appLovin = start().appLovin
        appLovin.initializeSdk(skipAppOpenAd, removeAd)
        idle()
        // The loads started here answer only when the looper next runs, so no ad is ready on
        // return; showRewardedRewardsThenReloads relies on this to get ALRES_NOT_READY.
        appLovin.CreateAd()
        calls()
        return appLovin
    }

    @Test
    fun startReportsGdprToTheGame() {
        // The start reports 0 outside GDPR and 1 in the GDPR geography.
        start()
        assertEquals(listOf("JavaToCppInt1(1, 0)"), calls())

        AppLovinStandIn.consentFlowUserGeography = ConsentFlowUserGeography.GDPR
        start()
        assertEquals(listOf("JavaToCppInt1(1, 1)"), calls())
    }

    @Test
    fun createAdLoadsTheAdsOfEachMode() {
        val appLovin = start().appLovin
        // initializeSdk(skipAppOpenAd, removeAd): with ads removed only the rewarded ad loads;
        // calls() after each initialization drops what it reports.
        appLovin.initializeSdk(false, true)
        idle()
        calls()
        appLovin.CreateAd()
        idle()
        assertEquals(listOf(event(AppLovin.ALRES_LOADED, rewarded)), calls())

        appLovin.initializeSdk(true, false)
        idle()
        calls()
        appLovin.CreateAd()
        idle()
        assertEquals(
            listOf(event(0, banner), event(0, interstitial), event(0, rewarded)),
            calls()
        )

        appLovin.initializeSdk(false, false)
        idle()
        calls()
        appLovin.CreateAd()
        idle()
        // the app-open ad loads first; its load preloads the rest
        assertEquals(
            listOf(event(0, appOpen), event(0, banner), event(0, interstitial), event(0, rewarded)),
            calls()
        )
    }

    @Test
    fun showRewardedRewardsThenReloads() {
        val appLovin = gameStart(skipAppOpenAd = true, removeAd = false)
        appLovin.ShowAppLovinAd(rewarded)
        assertEquals(listOf(event(AppLovin.ALRES_NOT_READY, rewarded)), calls())

        idle()
        calls()
        appLovin.ShowAppLovinAd(rewarded)
        idle()
        assertEquals(
            listOf(
                event(AppLovin.ALRES_DISPLAYED, rewarded),
                event(AppLovin.ALRES_USER_REWARDED, rewarded),
                event(AppLovin.ALRES_HIDDEN, rewarded),
                event(AppLovin.ALRES_LOADED, rewarded),
            ),
            calls()
        )
        // START_INTERSTITIAL shows the interstitial, whose events come under the MAP_INTERSTITIAL
        // ordinal, with no reward.
        appLovin.ShowAppLovinAd(AppLovin.ApplovinType.START_INTERSTITIAL.ordinal)
        idle()
        val shown = calls()
        assertEquals(event(AppLovin.ALRES_DISPLAYED, interstitial), shown.first())
        assertFalse(shown.contains(event(AppLovin.ALRES_USER_REWARDED, interstitial)))
    }

    @Test
    fun bannerShowsAndHidesWithAutoRefresh() {
        val activity = start()
        val appLovin = activity.appLovin
        appLovin.CreateAd()
        idle()
        // The banner is expected as the first child of the content view, hidden until shown.
        val view = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as MaxAdView
        assertEquals(View.GONE, view.visibility)
        calls()
        // While hidden, 60 seconds pass with no refresh load reported.
        idle(60)
        assertEquals(emptyList<String>(), calls())

        appLovin.ShowAppLovinAd(AppLovin.ApplovinType.QUIT_BANNER.ordinal)
        assertEquals(View.VISIBLE, view.visibility)
        // A shown banner reloads after 30 seconds, reported under HOME_BANNER even though
        // QUIT_BANNER was shown.
        idle(30)
        assertEquals(listOf(event(AppLovin.ALRES_LOADED, banner)), calls())

        appLovin.HideAppLovinAd(banner)
        assertEquals(View.GONE, view.visibility)
        idle(60)
        assertEquals(emptyList<String>(), calls())
    }

    @Test
    fun failedLoadsRetryAfterGrowingDelaysUntilALoad() {
        // Makes every load of the interstitial's ad unit fail until the list is cleared.
        AppLovinStandIn.failingAdUnitIds.add("YOUR_MAP_INTERSTITIAL_AD_UNIT_ID")
        val appLovin = gameStart(skipAppOpenAd = true, removeAd = false)
        idle()
        assertTrue(calls().contains(event(AppLovin.ALRES_LOAD_FAILED, interstitial)))
        // retries after 2, 4, 8, 16, 32, 64 and then still 64 seconds
        for (delay in listOf(2L, 4, 8, 16, 32, 64, 64)) {
            // Splitting each wait into delay - 1 and 1 seconds checks that the retry comes exactly
            // at the delay, not earlier.
            idle(delay - 1)
            assertEquals(emptyList<String>(), calls())
            idle(1)
            assertEquals(listOf(event(AppLovin.ALRES_LOAD_FAILED, interstitial)), calls())
        }

        AppLovinStandIn.failingAdUnitIds.clear()
        // The pending retry is 64 seconds away; with the failure cleared it loads.
        idle(64)
        assertEquals(listOf(event(AppLovin.ALRES_LOADED, interstitial)), calls())
        // a load resets the delay: a display failure reloads at once, and the next failed load retries after 2 seconds
        AppLovinStandIn.failingAdUnitIds.add("YOUR_MAP_INTERSTITIAL_AD_UNIT_ID")
        appLovin.ShowAppLovinAd(interstitial)
        idle()
        assertEquals(
            listOf(
                event(AppLovin.ALRES_DISPLAY_FAILED, interstitial),
                event(AppLovin.ALRES_LOAD_FAILED, interstitial)
            ),
            calls()
        )
        idle(2)
        assertEquals(listOf(event(AppLovin.ALRES_LOAD_FAILED, interstitial)), calls())
    }

    @Test
    fun paidRevenueReachesSingular() {
        AppLovinStandIn.revenue = 0.25
        val appLovin = gameStart(skipAppOpenAd = true, removeAd = false)
        idle()
        appLovin.ShowAppLovinAd(rewarded)
        idle()
        // One entry is expected for the banner's load and one for the rewarded ad shown; the
        // interstitial, loaded but not shown, adds none.
        assertEquals(
            listOf(
                "AppLovin 0.25 USD unit=YOUR_HOME_BANNER_AD_UNIT_ID network=AppLovin type=BANNER",
                "AppLovin 0.25 USD unit=YOUR_REWARDED_AD_UNIT_ID network=AppLovin type=REWARDED",
            ),
            Singular.adRevenues.map { it.toString() }
        )
    }

    @Test
    fun consentFlowOnlyForGdprUsers() {
        val appLovin = start().appLovin
        appLovin.loadAndShowCMPFlow()
        // Outside GDPR the consent flow is not shown and the game gets the same report as at
        // start.
        assertEquals(listOf("JavaToCppInt1(1, 0)"), calls())

        AppLovinStandIn.consentFlowUserGeography = ConsentFlowUserGeography.GDPR
        val gdprAppLovin = start().appLovin
        calls()
        gdprAppLovin.loadAndShowCMPFlow()
        assertEquals(listOf(event(AppLovin.ALRES_SHOW_GDPR, 0)), calls())
    }

    @Test
    fun unknownAdUnitMapsToMax() {
        // An ad unit name GetAppLovinType does not know gives MAX.
        assertEquals(AppLovin.ApplovinType.MAX, start().appLovin.GetAppLovinType("other", "test"))
    }
}
