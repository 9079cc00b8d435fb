/*
 * Chooses click handling for a VAST container: null when the whole area is clickable, otherwise
 * shared handlers that ignore linear, companion and DEC clicks.
 */
package com.moloco.sdk.internal

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.OverrideVastContainerOnClick

/**
 * Built lazily once and then shared by every call.
 */
private val noopClicks: OverrideVastContainerOnClick by lazy {
    OverrideVastContainerOnClick(
        overrideLinearOnClick = {},
        overrideCompanionOnClick = {},
        overrideDECOnClick = {}
    )
}

/**
 * Returns null if [isAllAreaClickable], otherwise an [OverrideVastContainerOnClick] that ignores clicks.
 */
internal fun OverrideVastContainerOnClick(isAllAreaClickable: Boolean): OverrideVastContainerOnClick? {
    return when {
        isAllAreaClickable -> null
        else -> {
            noopClicks
        }
    }
}
