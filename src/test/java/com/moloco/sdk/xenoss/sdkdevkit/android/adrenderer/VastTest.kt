/*
 * Runs the VAST parser and AdController under Robolectric against a local server that records the
 * tracking requests it gets. The sample VAST has a skippable linear video with a privacy icon and
 * a companion. The tests parse it and build controllers that collect opened links and controller
 * events into shared lists. They then drive the view models by hand and run the main looper with
 * idle() so queued work happens. Tracking goes out through TransportScope, so received() waits for
 * that scope's jobs before reading what the server got.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import android.os.Looper
import androidx.activity.ComponentActivity
import com.moloco.sdk.koin.components.MolocoSDKComponent
import com.moloco.sdk.standin.MolocoServer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.DEC
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.VastResource
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.Ad
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress.Finished
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress.Position
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdControllerEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdControllerEvent.*
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel.AdPart
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel.GoNextAction
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.parseVast
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.UserInteraction
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.TransportScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VastTest {
    private val server = MolocoServer(emptyList())
    private val u = server.url
    /**
     * Every "U/" prefix is replaced by the server address, so all tracking, click and resource
     * URLs in the sample point at the test server and show up in server.received by path.
     */
    private val vast = """<VAST><Ad><InLine><Impression>U/imp</Impression><Creatives><Creative><Linear skipoffset="00:00:05">
        <MediaFiles><MediaFile type="video/webm">U/v.webm</MediaFile><MediaFile type="video/mp4">U/v.mp4</MediaFile></MediaFiles>
        <TrackingEvents><Tracking event="skip">U/skip</Tracking><Tracking event="complete">U/complete</Tracking>
        <Tracking event="resume">U/resume</Tracking></TrackingEvents>
        <VideoClicks><ClickThrough>U/store</ClickThrough><ClickTracking>U/click</ClickTracking></VideoClicks>
        <Icons><Icon><StaticResource>U/i.png</StaticResource><IconClicks><IconClickThrough>U/privacy</IconClickThrough>
        <IconClickTracking>U/iclick</IconClickTracking></IconClicks><IconViewTracking>U/iview</IconViewTracking></Icon></Icons>
        </Linear></Creative><Creative><CompanionAds><Companion><StaticResource>U/c.png</StaticResource><TrackingEvents>
        <Tracking event="creativeView">U/cview</Tracking></TrackingEvents><CompanionClickThrough>U/cstore</CompanionClickThrough>
        </Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>""".replace("U/", "$u/")
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val component = MolocoSDKComponent(activity)
    private val links = mutableListOf<String>()
    private val events = mutableListOf<AdControllerEvent>()

    @After
    fun close() = server.close()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The collector starts UNDISPATCHED so it subscribes to c.event before show() runs and no
     * early event is lost. The tests expect the skip argument to set the countdown: null keeps the
     * VAST offset of 5 seconds, false gives none, true gives 3.
     */
    private fun controller(ad: Ad, skip: Boolean? = null) = AdController(
        ad, { links += it }, activity, component.customUserEventBuilderService, false, skip, 3, 2, 0, false, false,
    ).also { c -> MainScope().launch(start = CoroutineStart.UNDISPATCHED) { c.event.toList(events) }; idle(); c.show() }

    // Waits until the tracking sent so far has reached the server (bounded).
    private fun received(): List<String> {
        val end = System.currentTimeMillis() + 5000
        // Polls every 20 ms while the transport scope still has child jobs, giving up after 5
        // seconds; query strings are cut off so tests compare bare paths such as /skip.
        while (TransportScope.coroutineContext.job.children.any() && System.currentTimeMillis() < end) Thread.sleep(20)
        return server.received.map { it.substringBefore('?') }
    }

    @Test
    fun parsesVast() {
        val ad = parseVast(vast, DEC(appName = "App"))!!
        with(ad.linear) {
            // A webm and an mp4 file are listed, webm first, and the parser is expected to pick
            // the mp4.
            assertEquals("$u/v.mp4", mediaUrl)
            assertEquals(5, skipOffsetSeconds)
            assertEquals(listOf("$u/imp"), tracking["impression"])
            assertEquals(listOf("$u/skip"), tracking["skip"])
            assertEquals("$u/privacy", icon!!.clickThrough)
            assertTrue(icon!!.resource is VastResource.Static)
        }
        assertEquals("$u/cstore", ad.companion!!.clickThrough)
        assertEquals(listOf("$u/cview"), ad.companion!!.creativeViewTracking)
        // The DEC passed in keeps its appName and gains the click-through URL and click tracking
        // from the linear's VideoClicks.
        assertEquals(DEC("App", clickThroughUrl = "$u/store", clickTracking = listOf("$u/click")), ad.dec)
        // A DEC that already has a click-through URL keeps it instead of the VAST one.
        assertEquals("x", parseVast(vast, DEC(clickThroughUrl = "x"))!!.dec!!.clickThroughUrl)
        // With the icons and the skip offset removed, icon ?: skipOffsetSeconds is null only if
        // both are null.
        assertNull(parseVast(vast.replace(Regex("<Icons>.*</Icons>", RegexOption.DOT_MATCHES_ALL), "")
            .replace(" skipoffset=\"00:00:05\"", ""))!!.linear.run { icon ?: skipOffsetSeconds })
        // A VAST with no Ad and text that is not XML both give null.
        assertNull(parseVast("<VAST version=\"4.0\"/>"))
        assertNull(parseVast("not xml"))
    }

    @Test
    fun playlistWithCompanionAndDecGoesNextAfterCountdowns() {
        val c = controller(parseVast(vast, DEC(skipToDECTracking = listOf("$u/skipdec")))!!)
        val linear = c.currentAdPart.value as AdPart.Linear
        assertFalse(linear.isLastAdPart())
        assertEquals(GoNextAction.NotAvailable, c.goNextAction.value)
        assertEquals(5, linear.viewModel.canSkipAfterSeconds.value)
        // At 2000 of 10000 ms played, the 5-second skip countdown drops to 3.
        linear.viewModel.onProgress(Position(2000, 10000))
        assertEquals(3, linear.viewModel.canSkipAfterSeconds.value)
        linear.viewModel.onSkip()
        idle()
        // The skip moves to the companion, which holds the go-next action for 2 seconds; a go-next
        // before onGoNextActionDelayPassed keeps the companion.
        val companion = c.currentAdPart.value as AdPart.Companion
        assertEquals(2, (c.goNextAction.value as GoNextAction.RequiresDelay).seconds)
        c.onGoNextAction()
        assertSame(companion, c.currentAdPart.value)
        c.onGoNextActionDelayPassed()
        assertEquals(GoNextAction.Available, c.goNextAction.value)
        c.onGoNextAction()
        assertTrue((c.currentAdPart.value as AdPart.DEC).isLastAdPart())
        assertEquals(GoNextAction.Available, c.goNextAction.value)
        // Leaving the last part, the DEC, dismisses the ad, so the current part becomes null.
        c.onGoNextAction()
        idle()
        assertNull(c.currentAdPart.value)
        assertEquals(listOf(Skip, Dismiss), events)
        // Only /skip is expected: no display start was reported, so no impression, and the skip
        // led to the companion rather than straight to the DEC, so no skip-to-DEC tracking.
        assertEquals(listOf("/skip"), received())
    }

    @Test
    fun linearOnlyCompletesAndReplays() {
        // With no companion and no DEC the linear part is the last one, and skip = false gives it
        // no countdown.
        val c = controller(parseVast(vast)!!.run { Ad(linear, null, null) }, skip = false)
        val linear = c.currentAdPart.value as AdPart.Linear
        assertTrue(linear.isLastAdPart())
        assertNull(linear.viewModel.canSkipAfterSeconds.value)
        linear.viewModel.onDisplayStarted()
        linear.viewModel.onIsPlaying(true)
        // When playback finishes, the last part stays on screen, the countdown reads 0 and replay
        // becomes possible.
        linear.viewModel.onProgress(Finished)
        idle()
        assertEquals(0, linear.viewModel.canSkipAfterSeconds.value)
        assertTrue(c.canReplay.value)
        assertSame(linear, c.currentAdPart.value)
        c.onCTA()
        c.onReplay()
        idle()
        assertFalse(c.canReplay.value)
        assertTrue(c.currentAdPart.value is AdPart.Linear)
        linear.viewModel.onProgress(Finished)
        idle()
        assertTrue(c.canReplay.value)
        assertEquals(listOf(Complete, ClickThrough, Complete), events)
        assertEquals(listOf("$u/store"), links)
        // Complete is reported twice but /complete is expected once; the list is sorted since
        // tracking requests may arrive in any order.
        assertEquals(listOf("/click", "/complete", "/imp"), received().sorted())
    }

    @Test
    fun decTracksOnceAfterSkipAndPrivacyIconOpensItsLink() {
        val dec = DEC(impressionTracking = listOf("$u/decimp"), skipToDECTracking = listOf("$u/skipdec"))
        val c = controller(parseVast(vast, dec)!!.run { Ad(linear, null, this.dec) }, skip = true)
        val linear = (c.currentAdPart.value as AdPart.Linear).viewModel
        assertEquals(3, linear.canSkipAfterSeconds.value)
        // The icon display and click are expected to send /iview and /iclick and open the icon's
        // privacy link.
        linear.onVastPrivacyIconDisplayed()
        linear.onVastPrivacyIconClick()
        linear.onSkip()
        idle()
        val part = (c.currentAdPart.value as AdPart.DEC).viewModel
        // Each of the two clicks opens the store link and reports ClickThrough, yet /decimp and
        // /click are each expected once.
        repeat(2) {
            part.onDisplayStarted()
            part.onClickThrough(UserInteraction.Position(1f, 1f))
        }
        idle()
        assertEquals(listOf("$u/privacy", "$u/store", "$u/store"), links)
        assertEquals(listOf(Skip, ClickThrough, ClickThrough), events)
        assertEquals(listOf("/click", "/decimp", "/iclick", "/iview", "/skip", "/skipdec"), received().sorted())

        // Without an icon, a privacy icon click opens nothing, so the shared links list stays at
        // the 3 entries from above.
        val plain = controller(parseVast(vast.replace(Regex("<Icons>.*</Icons>", RegexOption.DOT_MATCHES_ALL), ""))!!)
        (plain.currentAdPart.value as AdPart.Linear).viewModel.onVastPrivacyIconClick()
        assertEquals(3, links.size)
    }
}
