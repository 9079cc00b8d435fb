package com.moloco.sdk.internal.services.usertracker

/**
 * Public, while the other types in this package are internal.
 */
interface UserTrackerService {
    /**
     * Retrieves the user identifier.
     *
     * @return The user identifier string.
     */
    suspend fun getIdentifier(): String

    /**
     * Clears the stored user identifier.
     */
    suspend fun clear()
}
