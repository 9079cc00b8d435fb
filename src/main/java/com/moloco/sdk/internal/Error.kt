package com.moloco.sdk.internal

/**
 * An error with a description and a failure code.
 *
 * @param description low level description of [failureCode].
 * @param failureCode the error code.
 */
internal class Error(
    val description: String, // Error description
    val failureCode: Int
)
