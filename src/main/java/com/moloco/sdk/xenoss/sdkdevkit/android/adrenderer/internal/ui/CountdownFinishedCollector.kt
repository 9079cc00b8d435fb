package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

/**
 * A collector for a flow of booleans that represent whether the countdown has finished.
 * When `true` is emitted, the current onCountdownFinished callback held by the state is invoked.
 *
 * @param currentOnCountdownFinished the state holding the current onCountdownFinished callback.
 */
internal class CountdownFinishedCollector(
    private val currentOnCountdownFinished: State<() -> Unit>
) : FlowCollector<Boolean> {
    /**
     * Reads the state on each emission, so the newest callback runs. False emissions are ignored.
     */
    override suspend fun emit(value: Boolean) {
        if (value)
            currentOnCountdownFinished.value()
    }
}
