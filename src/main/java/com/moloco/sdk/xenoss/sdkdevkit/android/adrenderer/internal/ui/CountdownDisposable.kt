package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job

/**
 * A disposable that is used to unregister the lifecycle observer and cancel the countdown job.
 */
internal class CountdownDisposable(
    private val lifecycle: Lifecycle,
    private val lifecycleObserver: LifecycleEventObserver,
    private val countdownJob: AtomicReference<Job?>
) : DisposableEffectResult {
    /**
     * The observer is removed first, so no later resume can start a countdown that this cancel
     * would miss.
     */
    override fun dispose() {
        lifecycle.removeObserver(lifecycleObserver)
        countdownJob.get()?.cancel()
    }
}
