/*
 * Checks how a bid's player extension, or the defaults when there is none, becomes aggregated
 * options for fullscreen and banner ads. One bid JSON is parsed to obtain the player extension.
 * Its VAST flags are compared with the defaults, the HTML renderers are drawn with Compose to
 * locate their close buttons, and the countdown button is driven by the Compose test clock.
 */
package com.moloco.sdk.internal

import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.unit.dp
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.LifecycleAwareAdCountdownButton
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AggregatedOptionsTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Close and skip share this JSON: a 3-second delay and a 40-dp control in the bottom-left
     * corner with zero padding.
     */
    private val close = """{"delay_seconds":3,"padding":0,"control_size":40,"horizontal_alignment":"left",
        "vertical_alignment":"bottom","foreground_color":"#FFFFFF"}"""
    /**
     * adm is empty because only ext.player is read; the !! makes the test fail at once if parsing
     * drops ext or player.
     */
    private val player = Bid("""{"seatbid":[{"bid":[{"adm":"","ext":{"player":{"close":$close,"skip":$close,
        "mute":{"mute":true,"padding":0,"horizontal_alignment":"start","vertical_alignment":"top","foreground_color":"#000000"},
        "auto_store":{"enabled":true,"on_skip":true}}}}]}]}""").ext!!.player!!

    @Test
    fun vastOptionsFollowPlayerOrDefaults() {
        // p selects the parsed player or the defaults, and the six values are read in this order
        // from vastOptions.
        fun values(rewarded: Boolean, p: Boolean) = (if (p) player.toFullscreenAggregatedOptions(rewarded)
            else DefaultMolocoFullscreenAdAggregatedOptions(rewarded)).vastOptions.run {
            listOf(muteControlEnabled, skipEnabled, skipOffset, closeDelaySeconds, skipStoreEnabled, clickStoreEnabled)
        }
        // With the player, mute control is on, the skip offset and close delay are both 3 from
        // delay_seconds, and both store flags are on from auto_store. Rewarded only turns skip
        // off. With the defaults, both values are 5 and the flags are off, apart from skip on a
        // non-rewarded ad.
        assertEquals(listOf(true, true, 3u, 3u, true, true), values(rewarded = false, p = true))
        assertEquals(listOf(true, false, 3u, 3u, true, true), values(rewarded = true, p = true))
        assertEquals(listOf(false, true, 5u, 5u, false, false), values(rewarded = false, p = false))
        assertEquals(listOf(false, false, 5u, 5u, false, false), values(rewarded = true, p = false))
    }

    @Test
    fun closeButtonIsAlignedAndAbsentOnBanners() {
        val options = listOf(
            player.toFullscreenAggregatedOptions(false), DefaultMolocoFullscreenAdAggregatedOptions(false),
            player.toBannerAggregatedOptions(), DefaultMolocoBannerAggregatedOptions(),
        )
        // Each renderer gets a 100-dp square stacked in a Column, so the second box spans y from
        // 100 to 200 dp.
        rule.setContent {
            Column { options.forEach { it.adHtmlOptions.adWebViewRenderer(Modifier.size(100.dp), View(LocalContext.current), 0) {} } }
        }
        // Only the two fullscreen options draw a "Close" node; the banner options draw none.
        val buttons = rule.onAllNodesWithContentDescription("Close").assertCountEquals(2)
        // For the player's button, a 40-dp control at the bottom-left of the first box centres at
        // x = 0 + 20 = 20 and y = 100 − 20 = 80. The default button must centre at (75, 125),
        // which is the upper right of the second box.
        for ((i, center) in listOf(20f to 80f, 75f to 125f).withIndex()) {
            val b = buttons[i].getBoundsInRoot()
            // A tolerance of 1 dp on each centre coordinate.
            assertEquals(center.first, (b.left + b.right).value / 2, 1f)
            assertEquals(center.second, (b.top + b.bottom).value / 2, 1f)
        }
    }

    @Test
    fun closeCountdownEndsOnce() {
        var passed = 0
        rule.setContent {
            Box {
                // Starts false and is flipped by the completion callback, so the button recomposes
                // with a new enabled value.
                var enabled by remember { mutableStateOf(false) }
                // The first callback counts each time the countdown ends and enables the button.
                LifecycleAwareAdCountdownButton(true, 1, enabled, { passed++; enabled = true }, {}, {}) { _, _, _, _, _ -> }
            }
        }
        // Advances the Compose clock, not wall time, far past the countdown; the count must still
        // be exactly 1.
        rule.mainClock.advanceTimeBy(5000)
        assertEquals(1, passed)
    }
}
