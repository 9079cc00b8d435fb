/*
 * Draws a VAST ad in Compose from an AdViewModel. The current part (linear video, companion
 * resource or DEC card) goes into a black Box, and the optional controls are stacked above it.
 * Controls come from composable providers that return BoxScope lambdas, so each control aligns
 * itself in that Box, and a null result leaves that control out. The video plays in a VideoView
 * whose listeners and a 200 ms polling loop report display start, play state, progress, completion
 * and errors to the LinearViewModel. Its startFromMillis and mute flows drive seeking, starting
 * and volume.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.media.MediaPlayer
import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_AD_BUTTON_PADDING
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_BUTTON_DP_SIZE
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.AdPartClickThrough
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastPrivacyIcon
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel.AdPart
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.DECViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.UserInteraction
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.UserInteraction.Button.ButtonType
import kotlinx.coroutines.delay

private typealias OnButtonRendered = (UserInteraction.Button) -> Unit

/** A countdown button: (seconds left, enabled, shown, on click, on rendered); null for none. */
internal typealias AdSkipCountdownButton = (@Composable BoxScope.(Int, Boolean, Boolean, () -> Unit, OnButtonRendered) -> Unit)?
internal typealias AdCloseCountdownButton = AdSkipCountdownButton
/**
 * Gets the current mute flag and a callback that takes the wanted state; the default button passes
 * the opposite of the current flag.
 */
internal typealias MuteButton = @Composable BoxScope.(mute: Boolean, onMuteChange: (Boolean) -> Unit, OnButtonRendered) -> Unit
internal typealias ReplayButton = @Composable BoxScope.(onReplay: () -> Unit, OnButtonRendered) -> Unit
/**
 * visible comes from ctaAvailable; part is the State itself, so the button reads whichever part is
 * current when it recomposes.
 */
internal typealias CtaButton = @Composable BoxScope.(visible: Boolean, part: State<AdPart?>, onCTA: () -> Unit, OnButtonRendered) -> Unit
/**
 * Gets Position(0, 0) until the first poll of playing video, then the polled positions, then
 * Finished once the video completes.
 */
internal typealias ProgressBar = @Composable BoxScope.(PlaybackProgress) -> Unit
internal typealias PrivacyIcon = @Composable BoxScope.(VastPrivacyIcon) -> Unit

/** Draws a VAST ad: its current part (video, companion or DEC) with the controls. */
internal typealias VastRenderer = @Composable (adViewModel: AdViewModel, modifier: Modifier) -> Unit

/**
 * A [VastRenderer] with the controls the providers give (none for null). Taps on the ad open its
 * click-through unless [vastContainerOnClickOverride] says otherwise.
 */
internal fun defaultVastRenderer(
    replayButton: @Composable () -> ReplayButton? = { null },
    muteButton: @Composable () -> MuteButton? = { null },
    closeButton: @Composable () -> AdCloseCountdownButton = { null },
    skipButton: @Composable () -> AdSkipCountdownButton = { null },
    ctaButton: @Composable () -> CtaButton? = { null },
    vastContainerOnClickOverride: OverrideVastContainerOnClick? = null,
    progressBarRenderer: @Composable () -> ProgressBar? = { null },
    privacyButtonRenderer: @Composable () -> PrivacyIcon? = { defaultVastIcon() },
): VastRenderer = { adViewModel, modifier ->
    val part = adViewModel.currentAdPart.collectAsState()
    val canReplay by adViewModel.canReplay.collectAsState()
    val override = vastContainerOnClickOverride
    Box(modifier.background(Color.Black)) {
        // Later Box children draw above earlier ones, so the part's content sits under the buttons
        // drawn below; with no part yet, only the buttons are drawn.
        when (val p = part.value) {
            is AdPart.Linear -> {
                // Providers run on each composition of this branch; a null result leaves out the
                // mute button or the progress bar.
                LinearContent(p.viewModel, override?.overrideLinearOnClick, muteButton(), progressBarRenderer())
                privacyButtonRenderer()?.invoke(this, p.viewModel)
            }
            is AdPart.Companion -> {
                // Keyed on the part, so display start is reported once per companion part value;
                // companion parts get no privacy icon.
                LaunchedEffect(p) { p.viewModel.onDisplayStarted() }
                VastResourceContent(p.viewModel.resource, Modifier.fillMaxSize().adClick(p.viewModel, override?.overrideCompanionOnClick))
            }
            is AdPart.DEC -> {
                DECContent(p.viewModel, override?.overrideDECOnClick)
                privacyButtonRenderer()?.invoke(this, p.viewModel)
            }
            null -> {}
        }
        // The replay control exists only while canReplay is true.
        if (canReplay) replayButton()?.invoke(this, adViewModel::onReplay, adViewModel::onButtonRendered)
        ctaButton()?.invoke(this, adViewModel.ctaAvailable.collectAsState().value, part, adViewModel::onCTA, adViewModel::onButtonRendered)
        VastGoNextButton(adViewModel, part.value, skipButton(), closeButton())
    }
}

@Composable
private fun BoxScope.LinearContent(viewModel: LinearViewModel, onClick: (() -> Unit)?, muteButton: MuteButton?, progressBar: ProgressBar?) {
    val context = LocalContext.current
    val mute by viewModel.mute.collectAsState()
    val startFrom by viewModel.startFromMillis.collectAsState()
    // Set when the video is prepared and used only for the volume; it is null before that. Keyed
    // on the view model, so a new video starts over with no player and Position(0, 0).
    var player by remember(viewModel) { mutableStateOf<MediaPlayer?>(null) }
    var progress by remember(viewModel) { mutableStateOf<PlaybackProgress>(PlaybackProgress.Position(0, 0)) }
    // One VideoView per view model, kept across recompositions; its listeners write the remembered
    // state above.
    val video = remember(viewModel) {
        VideoView(context).apply {
            // Preparation hands over the player, which reruns the volume effect, and reports
            // display start.
            setOnPreparedListener {
                player = it
                viewModel.onDisplayStarted()
            }
            setOnCompletionListener {
                progress = PlaybackProgress.Finished
                viewModel.onProgress(progress)
            }
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener and report Finished.
            setOnErrorListener { _, what, extra ->
                viewModel.onError("MediaPlayer error $what, $extra")
                true
            }
            setVideoURI(Uri.parse(viewModel.videoUri))
        }
    }
    AndroidView({ video }, Modifier.fillMaxSize())
    // A transparent layer over the video that takes its taps; matchParentSize keeps it from sizing
    // the Box.
    Box(Modifier.matchParentSize().adClick(viewModel, onClick))
    // Volume is 0 on both channels when muted, else 1. Before preparation the player is null and
    // nothing happens; the rerun when the player arrives applies the current flag.
    LaunchedEffect(player, mute) { (if (mute) 0f else 1f).let { player?.setVolume(it, it) } }
    // Runs at first composition and on each new startFromMillis value, which replay uses to
    // restart at 0. VideoView holds a seek or start asked for before preparation until the video
    // is prepared.
    LaunchedEffect(startFrom) {
        video.seekTo(startFrom.value.toInt())
        video.start()
    }
    // Polls every 200 ms until this content leaves the composition, which cancels the loop at its
    // delay. Only changes of play state are sent, and positions only while playing: 7,600 ms into
    // a 30,000 ms video sends Position(7600, 30000).
    LaunchedEffect(video) {
        var isPlaying = false
        while (true) {
            delay(200)
            if (video.isPlaying != isPlaying) {
                isPlaying = !isPlaying
                viewModel.onIsPlaying(isPlaying)
            }
            if (isPlaying) {
                progress = PlaybackProgress.Position(video.currentPosition.toLong(), video.duration.toLong())
                viewModel.onProgress(progress)
            }
        }
    }
    // Releases the player when this content leaves the composition.
    DisposableEffect(video) { onDispose { video.stopPlayback() } }
    muteButton?.invoke(this, mute, viewModel::onMuteChange, viewModel::onButtonRendered)
    progressBar?.invoke(this, progress)
}

@Composable
private fun DECContent(viewModel: DECViewModel, onClick: (() -> Unit)?) {
    LaunchedEffect(viewModel) { viewModel.onDisplayStarted() }
    Column(Modifier.fillMaxSize().adClick(viewModel, onClick), Arrangement.Center, Alignment.CenterHorizontally) {
        AsyncImage(viewModel.appIconUri, viewModel.appName, Modifier.size(96.dp))
        Text(viewModel.appName, color = Color.White)
        // Calls the click-through directly, bypassing any DEC override, at (0, 0) because there is
        // no tap position.
        Button({ viewModel.onClickThrough(UserInteraction.Position(0f, 0f)) }) { Text(viewModel.ctaText) }
    }
}

/** Taps go to [override] if set, else to the part's click-through at the tap's position (dp). */
private fun Modifier.adClick(part: AdPartClickThrough, override: (() -> Unit)?) = pointerInput(part, override) {
    // The detector restarts when part or override changes. An override's invoke gives Unit, not
    // null, so the click-through runs only when there is no override. Pixels become dp with the
    // input scope's density: x = 300 px at density 2 gives 150.
    detectTapGestures { override?.invoke() ?: part.onClickThrough(UserInteraction.Position(it.x.toDp().value, it.y.toDp().value)) }
}

/** Shows [mainContent] and reports its position and size on screen (dp) as a button of [buttonType]. */
@Composable
internal fun TrackableButton(
    modifier: Modifier = Modifier,
    buttonType: ButtonType,
    onButtonRendered: OnButtonRendered,
    mainContent: @Composable (Modifier) -> Unit,
) {
    val density = LocalDensity.current
    // The caller's modifier goes on this Box, and mainContent gets a bare Modifier.
    // onGloballyPositioned fires after layout and again whenever the coordinates change, so one
    // button can be reported many times. Positions are relative to the Compose root and converted
    // from px to dp.
    Box(
        modifier.onGloballyPositioned {
            with(density) {
                val position = it.positionInRoot()
                onButtonRendered(
                    UserInteraction.Button(
                        buttonType,
                        UserInteraction.Position(position.x.toDp().value, position.y.toDp().value),
                        UserInteraction.Size(it.size.width.toDp().value, it.size.height.toDp().value),
                    )
                )
            }
        }
    ) { mainContent(Modifier) }
}

/**
 * While muted, the button reports UNMUTE, the action a tap would take, and shows the muted icon.
 */
internal fun defaultMuteButton(
    padding: PaddingValues,
    boxAlignment: Alignment,
    controlSize: DpSize,
    iconSize: DpSize,
    mutedIcon: Painter,
    unmutedIcon: Painter,
    backgroundColor: Color,
    iconColor: Color,
): MuteButton = { mute, onMuteChange, onButtonRendered ->
    TrackableButton(Modifier.align(boxAlignment).padding(padding), if (mute) ButtonType.UNMUTE else ButtonType.MUTE, onButtonRendered) {
        IconControl(controlSize, iconSize, if (mute) mutedIcon else unmutedIcon, backgroundColor, iconColor) { onMuteChange(!mute) }
    }
}

internal fun defaultReplayButton(
    padding: PaddingValues,
    boxAlignment: Alignment,
    controlSize: DpSize,
    iconSize: DpSize,
    replayIcon: Painter,
    backgroundColor: Color,
    iconColor: Color,
): ReplayButton = { onReplay, onButtonRendered ->
    TrackableButton(Modifier.align(boxAlignment).padding(padding), ButtonType.REPLAY, onButtonRendered) {
        IconControl(controlSize, iconSize, replayIcon, backgroundColor, iconColor, onReplay)
    }
}

/**
 * The whole circle is clickable; the icon is centred and has no content description.
 */
@Composable
private fun IconControl(size: DpSize, iconSize: DpSize, icon: Painter, background: Color, tint: Color, onClick: () -> Unit) =
    Box(Modifier.size(size).background(background, CircleShape).clickable(onClick = onClick), Alignment.Center) {
        Icon(icon, null, Modifier.size(iconSize), tint = tint)
    }

/**
 * Fraction played, with the total floored at 1 so a zero duration cannot divide by zero: 7,500 of
 * 30,000 ms gives 0.25. Finished fills the bar.
 */
internal fun defaultProgressBar(padding: PaddingValues, boxAlignment: Alignment, foreground: Color): ProgressBar = {
    LinearProgressIndicator(
        if (it is PlaybackProgress.Position) it.currentMillis.toFloat() / it.totalMillis.coerceAtLeast(1) else 1f,
        Modifier.align(boxAlignment).padding(padding).fillMaxWidth(),
        foreground,
    )
}

/** Shows the privacy icon once prepared and reports its display and clicks. */
internal fun defaultVastIcon(
    boxAlignment: Alignment = Alignment.BottomStart,
    padding: PaddingValues = PaddingValues(DEFAULT_AD_BUTTON_PADDING),
): PrivacyIcon = { icon ->
    icon.vastPrivacyIcon.collectAsState().value?.let {
        // Nothing is drawn until a prepared icon arrives; its display is reported once per icon
        // value.
        LaunchedEffect(it) { icon.onVastPrivacyIconDisplayed() }
        VastResourceContent(it, Modifier.align(boxAlignment).padding(padding).size(DEFAULT_BUTTON_DP_SIZE).clickable(onClick = icon::onVastPrivacyIconClick))
    }
}

/** Shows an image or web resource. */
@Composable
private fun VastResourceContent(resource: PreparedVastResource, modifier: Modifier) = when (resource) {
    is PreparedVastResource.Image -> AsyncImage(resource.uri, null, modifier)
    is PreparedVastResource.Web -> AndroidView({ resource.webView }, modifier)
}
