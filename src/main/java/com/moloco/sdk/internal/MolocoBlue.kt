package com.moloco.sdk.internal

import androidx.compose.ui.graphics.Color

/** Moloco's brand blue, the default color of the ad controls and CTA buttons. */
val molocoBlue = Color(0xFF2962FF)
