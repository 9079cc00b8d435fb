package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import kotlinx.coroutines.flow.StateFlow
import kotlin.time.Duration

/** An ad that loads its markup within a timeout. */
interface AdLoad {
    val isLoaded: StateFlow<Boolean>

    fun load(timeout: Duration, listener: Listener)

    /** Tells whether the load succeeded, timed out or failed. */
    interface Listener {
        fun onLoad()

        fun onLoadTimeout()

        fun onLoadError()
    }
}

/** Something that holds resources (views, players, coroutines) until [destroy] is called. */
interface Destroyable {
    fun destroy()
}

/** The kind of markup a bid carries. */
enum class CreativeType { VAST, MRAID, HTML }

/** Tells of a shown creative's click, show error and, for a VAST video, whether it was [skipped] or completed. */
interface VastAdShowListener {
    fun onClick()

    fun onShowError()

    fun onVastCompletionStatus(skipped: Boolean)
}

/** The show listener of a creative that is HTML, MRAID or VAST markup. */
interface AggregatedAdShowListener : VastAdShowListener
