package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport

import android.util.Log

/**
 * Created on first use and then shared, so the choice of delegate is made once and every caller
 * gets the same client.
 */
private val Instance: BestAttemptPersistentHttpRequestImpl by lazy { provideInstance() }

fun BestAttemptPersistentHttpRequest(): BestAttemptPersistentHttpRequest = Instance

interface BestAttemptPersistentHttpRequest : HttpRequestClient

// Prefers the persistent client and falls back to the non-persistent one if it cannot be created.
fun provideInstance() =
    BestAttemptPersistentHttpRequestImpl(
        delegate = try {
            // If this constructor throws, requests still go out through the non-persistent client
            // below.
            PersistentHttpRequest()
        } catch (e: Exception) {
            Log.w(
                "BestAttemptHttpRequest",
                "Failed to create PersistentHttpRequest, invoking NonPersistendHttpRequest",
                e
            )
            NonPersistentHttpRequest()
        },
    )
