/*
 * Result of an advertising-ID lookup: either an ID string or unavailable.
 */
package com.moloco.sdk.internal.services

internal sealed class AdData {
    internal data class Available(val id: String) : AdData()
    internal object Unavailable : AdData()
}
