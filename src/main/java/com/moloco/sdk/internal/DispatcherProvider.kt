/*
 * Lets code pick coroutine dispatchers through one interface, and the factory below returns the
 * Dispatchers-backed implementation.
 */
package com.moloco.sdk.internal

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Provides coroutine dispatchers.
 */
internal interface DispatcherProvider {
    val main: CoroutineDispatcher
    val io: CoroutineDispatcher
    val default: CoroutineDispatcher
    val unconfined: CoroutineDispatcher
}

/**
 * Each call creates a new instance.
 */
internal fun DispatcherProvider(): DispatcherProvider = DispatcherProviderImpl()
