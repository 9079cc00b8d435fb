/*
 * Adds a click handler only when one is given, and null leaves the modifier unchanged.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

internal fun Modifier.clickable(onClick: (() -> Unit)?) =
    if (onClick == null) this else clickable(onClick = onClick)
