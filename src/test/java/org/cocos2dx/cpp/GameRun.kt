package org.cocos2dx.cpp

import android.os.Looper
import com.singular.sdk.Singular
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app and plays the game's calls: create the ads, show a rewarded ad, hide the banner.
 * Prints what the game (CallJava) and the attribution SDK received.
 */
@RunWith(RobolectricTestRunner::class)
class GameRun {

    @Test
    fun run() {
        val appLovin = Robolectric.buildActivity(AppActivity::class.java).setup().get().appLovin
        // initializeSdk answers through a post to the main looper, and each idle() runs such
        // queued posts before the next call relies on them.
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        idle()
        appLovin.CreateAd()
        idle()
        appLovin.ShowAppLovinAd(AppLovin.ApplovinType.REWARDED.ordinal)
        idle()
        appLovin.HideAppLovinAd(AppLovin.ApplovinType.HOME_BANNER.ordinal)
        idle()
        CallJava.received.forEach { println("game received: $it") }
        Singular.adRevenues.forEach { println("Singular received: $it") }
    }
}
