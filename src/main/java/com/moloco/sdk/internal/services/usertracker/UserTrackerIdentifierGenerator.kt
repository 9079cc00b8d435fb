package com.moloco.sdk.internal.services.usertracker

/**
 * Interface for generating unique user identifiers.
 * Provides a single method to generate a new identifier.
 */
internal interface UserTrackerIdentifierGenerator {
    /**
     * Generates a new unique identifier.
     *
     * @return A newly generated identifier string.
     */
    fun generate(): String
}
