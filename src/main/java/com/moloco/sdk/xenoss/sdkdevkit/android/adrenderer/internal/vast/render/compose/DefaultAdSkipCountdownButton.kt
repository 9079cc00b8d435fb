/*
 * Supplies the default skip-button styling. One function builds the countdown-button lambda with
 * top-end alignment, the theme's primary color and default sizes, and tags it as a SKIP button for
 * user-interaction reporting. The other builds the icon button shown once the countdown ends,
 * which is the first function's default part. The returned lambda has the same shape that
 * CompanionOrNoAdPartGoNextButton takes for its skip and close buttons.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.R
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_AD_BUTTON_PADDING
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_BUTTON_DP_SIZE
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_FONT_SIZE
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_ICON_BUTTON_BACKGROUND_COLOR
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.DEFAULT_ICON_BUTTON_BACKGROUND_SHAPE
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.CountdownButtonPart
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.adCountdownButton
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * Passes its arguments straight to adCountdownButton under that function's names: boxAlignment
 * becomes alignment, isTextShown becomes showCountdown, part becomes afterCountdownButtonPart and
 * decorEndIcon becomes extraOnClick. It must be called inside composition because the defaults
 * read MaterialTheme.colors and call the composable adSkipAfterCountdownIcon. The returned lambda
 * receives the delay, showing and enabled values plus the go-next and render callbacks.
 */
@Composable
@Suppress("LongParameterList") // defaults
internal fun defaultAdSkipCountdownButton(
    boxAlignment: Alignment = Alignment.TopEnd,
    padding: PaddingValues = PaddingValues(DEFAULT_AD_BUTTON_PADDING),
    foregroundColor: Color = MaterialTheme.colors.primary,
    controlSize: DpSize = DEFAULT_BUTTON_DP_SIZE,
    textSize: TextUnit = DEFAULT_FONT_SIZE,
    isTextShown: Boolean = true,
    part: CountdownButtonPart = adSkipAfterCountdownIcon(),
    decorEndIcon: (() -> Unit)? = null
): @Composable BoxScope.(
    goNextActionDelaySeconds: Int,
    isShowing: Boolean,
    isEnabled: Boolean,
    onGoNextAction: () -> Unit,
    onButtonRendered: (button: CustomUserEventBuilderService.UserInteraction.Button) -> Unit
) -> Unit = adCountdownButton(
    alignment = boxAlignment,
    padding = padding,
    color = foregroundColor,
    size = controlSize,
    fontSize = textSize,
    showCountdown = isTextShown,
    afterCountdownButtonPart = part,
    buttonType = CustomUserEventBuilderService.UserInteraction.Button.ButtonType.SKIP,
    extraOnClick = decorEndIcon
)

/**
 * Builds an icon button whose content description is always "Skip", whatever icon is passed. The
 * icon defaults to the skip-next drawable, and both icon and buttonShape may be null. It is
 * composable because painterResource must run in composition.
 */
@Composable
internal fun adSkipAfterCountdownIcon(
    icon: Painter? = painterResource(id = R.drawable.ic_round_skip_next_24),
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    buttonShape: Shape? = DEFAULT_ICON_BUTTON_BACKGROUND_SHAPE,
    backgroundColor: Color = DEFAULT_ICON_BUTTON_BACKGROUND_COLOR
): CountdownButtonPart =
    CountdownButtonPart.IconButton(
        iconPainter = icon,
        contentDescription = "Skip",
        size = size,
        buttonShape = buttonShape,
        buttonColor = backgroundColor
    )
