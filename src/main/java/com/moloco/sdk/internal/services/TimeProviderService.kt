/*
 * Supplies the current wall-clock time in epoch milliseconds behind an interface.
 */
package com.moloco.sdk.internal.services

internal interface TimeProviderService {
    /** Epoch millis. */
    fun currentTime(): Long
}

internal class TimeProviderServiceImpl : TimeProviderService {
    override fun currentTime(): Long = System.currentTimeMillis()
}
