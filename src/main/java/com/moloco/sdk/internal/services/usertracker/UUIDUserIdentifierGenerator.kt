/*
 * Produces a fresh random UUID string on every call, with no stored state.
 */
package com.moloco.sdk.internal.services.usertracker

import java.util.UUID

internal class UUIDUserIdentifierGenerator : UserTrackerIdentifierGenerator {
    override fun generate(): String = UUID.randomUUID().toString()
}
