/*
 * Turns a Player configuration into the AggregatedOptions that set up ad rendering for banners and
 * fullscreen ads, using either a lazily built default Player or a caller's own. Each build creates
 * one AdWebViewOptions object, used for both HTML and MRAID ads, plus a VastOptions object whose
 * buttons, progress bar and privacy icon are Compose lambdas filled from the Player's controls.
 * The banner flag removes the close button, CTA and progress bar, and the rewarded flag turns VAST
 * skipping off. Missing skip or dec settings become zero delays, and both store flags need
 * autoStore to be enabled. Each control's alignment pair goes through the local Alignment helper.
 */
package com.moloco.sdk.internal

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.moloco.sdk.R
import com.moloco.sdk.internal.ortb.model.HorizontalAlignment
import com.moloco.sdk.internal.ortb.model.Player
import com.moloco.sdk.internal.ortb.model.SkipClose
import com.moloco.sdk.internal.ortb.model.VerticalAlignment
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdWebViewOptions
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedOptions
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.VastOptions
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.CountdownButtonPart
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.defaultAdCloseCountdownButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.adCloseAfterCountdownIcon
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.defaultAdWebViewRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.adSkipAfterCountdownIcon
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultAdSkipCountdownButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultVastIcon
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultVastRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultMuteButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultReplayButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultProgressBar
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * Created on first access by passing DefaultPlayerExtProvider to lazy, which by default also
 * synchronizes that first access. Both Default… entry points read this one instance, so they build
 * from the same configuration.
 */
private val DefaultPlayerExt: Player by lazy(DefaultPlayerExtProvider)
/**
 * Fallback used whenever the close, skip, replay or mute control has a null backgroundColor.
 */
private val DefaultBackgroundButtonColor: Color = Color.White
/**
 * Internal, so it is visible across the module; molocoBlue is also the CTA background fallback.
 */
internal val DefaultForegroundColor: Color = molocoBlue
/**
 * Replay and mute fall back to a 30 by 30 dp square when their controlSize is null, while skip and
 * close always use their own non-null controlSize.
 */
private const val DefaultControlSizeRaw: Int = 30
private val DefaultControlSize: DpSize = DpSize(DefaultControlSizeRaw.dp, DefaultControlSizeRaw.dp)

@Composable
private fun defaultMolocoSkipAfterCountdownButtonPart(
    size: DpSize,
    color: Color
): CountdownButtonPart {
    val icon = painterResource(id = R.drawable.moloco_skip)
    return adSkipAfterCountdownIcon(
        icon = icon,
        size = size,
        backgroundColor = color
    )
}


/**
 * The web view's skipOffset comes from the close control's delay, not from the skip control. For
 * banners the close-button lambda yields null.
 */
private fun Player.toAdWebViewOptions(banner: Boolean): AdWebViewOptions {
    return AdWebViewOptions(
        skipOffset = close.delaySeconds,
        adWebViewRenderer = defaultAdWebViewRenderer(
            adCloseAfterCountdownButton = close.toCloseButton(banner)
        )
    )
}

/**
 * Returns an always non-null composable lambda that, when composed, yields either null or the
 * close button. Sizes come from controlSize: a value of 30 gives a 30 by 30 dp button, 15 sp text
 * (half the size) and a 13.5 dp icon (45%). PaddingValues with one argument pads all four sides
 * equally.
 */
private fun SkipClose.toCloseButton(
    banner: Boolean
): @Composable () -> (@Composable BoxScope.(Int, Boolean, Boolean, () -> Unit, (CustomUserEventBuilderService.UserInteraction.Button) -> Unit) -> Unit)? =
    @Composable {
        // The banner check runs at composition time, inside the lambda, so callers always receive
        // a lambda even when no button is shown.
        if (banner) null
        else defaultAdCloseCountdownButton(
            padding = PaddingValues(padding.toInt().dp),
            boxAlignment = Alignment(
                horizontalAlignment,
                verticalAlignment
            ),
            controlSize = DpSize(
                controlSize.toInt().dp,
                controlSize.toInt().dp
            ),
            textSize = controlSize.toInt().sp / 2,
            isTextShown = false,
            part = adCloseAfterCountdownIcon(
                icon = painterResource(id = R.drawable.moloco_close),
                size = DpSize(controlSize.toInt().dp, controlSize.toInt().dp) * 0.45f,
                backgroundColor = backgroundColor ?: DefaultBackgroundButtonColor
            ),
            foregroundColor = foregroundColor
        )
    }

/**
 * Maps the Player's separate horizontal and vertical enums to one Compose Alignment. Left is
 * treated like Start, and Right like End.
 */
private fun Alignment(
    horizontalAlignment: HorizontalAlignment,
    verticalAlignment: VerticalAlignment
): Alignment {
    // Branches are checked in order, and each one matches one vertical value with one horizontal
    // group. For example, Bottom with Right matches the last named branch and gives BottomEnd.
    return when {
        verticalAlignment == VerticalAlignment.Top && (horizontalAlignment == HorizontalAlignment.Start || horizontalAlignment == HorizontalAlignment.Left) ->
            Alignment.TopStart

        verticalAlignment == VerticalAlignment.Top && horizontalAlignment == HorizontalAlignment.Center ->
            Alignment.TopCenter

        verticalAlignment == VerticalAlignment.Top && (horizontalAlignment == HorizontalAlignment.End || horizontalAlignment == HorizontalAlignment.Right) ->
            Alignment.TopEnd

        verticalAlignment == VerticalAlignment.Center && (horizontalAlignment == HorizontalAlignment.Start || horizontalAlignment == HorizontalAlignment.Left) ->
            Alignment.CenterStart

        verticalAlignment == VerticalAlignment.Center && horizontalAlignment == HorizontalAlignment.Center ->
            Alignment.Center

        verticalAlignment == VerticalAlignment.Center && (horizontalAlignment == HorizontalAlignment.End || horizontalAlignment == HorizontalAlignment.Right) ->
            Alignment.CenterEnd

        verticalAlignment == VerticalAlignment.Bottom && (horizontalAlignment == HorizontalAlignment.Start || horizontalAlignment == HorizontalAlignment.Left) ->
            Alignment.BottomStart

        verticalAlignment == VerticalAlignment.Bottom && horizontalAlignment == HorizontalAlignment.Center ->
            Alignment.BottomCenter

        verticalAlignment == VerticalAlignment.Bottom && (horizontalAlignment == HorizontalAlignment.End || horizontalAlignment == HorizontalAlignment.Right) ->
            Alignment.BottomEnd

        // Any other combination falls back to the top start corner.
        else ->
            Alignment.TopStart
    }
}

/**
 * The banner flag is true, so the close button, CTA and progress bar are left out.
 */
fun DefaultMolocoBannerAggregatedOptions(): AggregatedOptions = DefaultPlayerExt.toBannerAggregatedOptions()

fun DefaultMolocoFullscreenAdAggregatedOptions(rewarded: Boolean): AggregatedOptions =
    DefaultPlayerExt.toFullscreenAggregatedOptions(rewarded)

/**
 * One AdWebViewOptions object is built and used for both HTML and MRAID ads.
 */
fun Player.toBannerAggregatedOptions(): AggregatedOptions {
    val options = toAdWebViewOptions(banner = true)
    return AggregatedOptions(
        vastOptions = toVastOptions(banner = true),
        adHtmlOptions = options,
        adMraidOptions = options
    )
}

/**
 * The same as the banner build, except that the banner flag is false, so the close button, CTA and
 * progress bar can appear.
 */
fun Player.toFullscreenAggregatedOptions(rewarded: Boolean): AggregatedOptions {
    val options = toAdWebViewOptions(banner = false)
    // For rewarded ads skipEnabled is forced to false even if a skip control is configured.
    // Otherwise the default argument applies: null when skip is absent, true when it is present.
    return AggregatedOptions(
        vastOptions = if (rewarded) toVastOptions(banner = false, overrideSkipEnabled = false)
        else toVastOptions(banner = false),
        adHtmlOptions = options,
        adMraidOptions = options
    )
}

// Skipping is enabled by default only when the player defines a skip control.
private fun Player.toVastOptions(
    banner: Boolean,
    overrideSkipEnabled: Boolean? = if (skip == null) null else true
): VastOptions = VastOptions(
    muteControlEnabled = mute.mute,
    skipEnabled = overrideSkipEnabled,
    skipOffset = skip?.delaySeconds ?: 0u,
    closeDelaySeconds = close.delaySeconds,
    decCloseDelaySeconds = dec?.close?.delaySeconds ?: 0u,
    skipStoreEnabled = autoStore?.enabled == true && autoStore.onSkip,
    clickStoreEnabled = autoStore?.enabled == true,
    vastRenderer = defaultVastRenderer(
        replayButton = @Composable {
            // When replay is null, run is skipped and the lambda yields null, so no replay button
            // is drawn.
            replay?.run {
                // A null controlSize falls back to the 30 dp default. With that default the icon,
                // at 65%, is 19.5 dp.
                val size = controlSize?.let {
                    DpSize(
                        it.toInt().dp,
                        it.toInt().dp
                    )
                } ?: DefaultControlSize
                defaultReplayButton(
                    padding = PaddingValues(padding.toInt().dp),
                    boxAlignment = Alignment(
                        horizontalAlignment,
                        verticalAlignment
                    ),
                    controlSize = size,
                    iconSize = size * 0.65f,
                    replayIcon = painterResource(id = R.drawable.moloco_replay),
                    backgroundColor = backgroundColor ?: DefaultBackgroundButtonColor,
                    iconColor = foregroundColor
                )
            }
        },
        muteButton = @Composable {
            // Unlike replay and skip, mute is read without a null check, so a mute button is
            // always built. With the 30 dp default the icon, at 60%, is 18 dp.
            val size = mute.controlSize?.let {
                DpSize(
                    it.toInt().dp,
                    it.toInt().dp
                )
            } ?: DefaultControlSize
            // Both icons are loaded here, and the choice between muted and unmuted is made inside
            // defaultMuteButton.
            defaultMuteButton(
                padding = PaddingValues(mute.padding.toInt().dp),
                boxAlignment = Alignment(
                    mute.horizontalAlignment,
                    mute.verticalAlignment
                ),
                controlSize = size,
                iconSize = size * 0.6f,
                mutedIcon = painterResource(id = R.drawable.moloco_volume_off),
                unmutedIcon = painterResource(id = R.drawable.moloco_volume_on),
                backgroundColor = mute.backgroundColor ?: DefaultBackgroundButtonColor,
                iconColor = mute.foregroundColor
            )
        },
        closeButton = close.toCloseButton(banner),
        skipButton = @Composable {
            // No skip control means a null lambda result and no skip button; this matches the
            // default skipEnabled being null.
            skip?.run {
                // Uses the same rules as the close button, but the icon is 40% of controlSize: 30
                // gives 12 dp, with 15 sp text.
                defaultAdSkipCountdownButton(
                    padding = PaddingValues(padding.toInt().dp),
                    boxAlignment = Alignment(
                        horizontalAlignment,
                        verticalAlignment
                    ),
                    controlSize = DpSize(
                        controlSize.toInt().dp,
                        controlSize.toInt().dp
                    ),
                    textSize = controlSize.toInt().sp / 2,
                    isTextShown = false,
                    part = defaultMolocoSkipAfterCountdownButtonPart(
                        size = DpSize(controlSize.toInt().dp, controlSize.toInt().dp) * 0.4f,
                        color = backgroundColor ?: DefaultBackgroundButtonColor
                    ),
                    foregroundColor = foregroundColor
                )
            }
        },
        ctaButton = @Composable {
            // A CTA appears only in fullscreen and only when cta is configured. A banner yields
            // null.
            if (!banner) {
                cta?.run {
                    // The background falls back to molocoBlue, not white. imageUrl goes in as the
                    // button's URL icon.
                    molocoCTAButton(
                        padding = PaddingValues(padding.toInt().dp),
                        boxAlignment = Alignment(
                            horizontalAlignment,
                            verticalAlignment
                        ),
                        text = text,
                        textColor = foregroundColor,
                        backgroundColor = backgroundColor ?: molocoBlue,
                        urlIcon = imageUrl
                    )
                }
            } else null
        },
        vastContainerOnClickOverride = OverrideVastContainerOnClick(isAllAreaClickable),
        progressBarRenderer = @Composable {
            // A progress bar is drawn only in fullscreen and only when progressBar is configured.
            // Only its alignment, padding and foreground color are passed on.
            if (!banner) {
                progressBar?.run {
                    defaultProgressBar(
                        padding = PaddingValues(padding.toInt().dp),
                        boxAlignment = Alignment(
                            horizontalAlignment,
                            verticalAlignment
                        ),
                        foreground = foregroundColor
                    )
                }
            } else null
        },
        privacyButtonRenderer = @Composable {
            // A privacy icon is always drawn. It uses the configured alignment and padding when
            // vastPrivacyIcon is set, and otherwise the defaults of defaultVastIcon.
            vastPrivacyIcon?.let {
                defaultVastIcon(
                    boxAlignment = Alignment(
                        it.horizontalAlignment,
                        it.verticalAlignment
                    ),
                    padding = PaddingValues(it.padding.toInt().dp)
                )
            } ?: defaultVastIcon()
        }
    )
)
