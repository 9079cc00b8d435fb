package com.moloco.sdk.internal.services.usertracker

/**
 * Storage key shared by persist, get and clear. Changing it orphans any identifier already stored
 * under the old key.
 */
const val USER_IDENTIFIER_KEY = "com.moloco.sdk.mref"

/**
 * Interface for managing the persistence of a user identifier.
 * Provides methods to retrieve, persist, and clear the user identifier.
 */
internal interface UserIdentifierRepository {

    /**
     * Persists the given user identifier.
     *
     * @param id The user identifier to be saved.
     */
    suspend fun persist(id: String)

    /**
     * Retrieves the persisted user identifier.
     *
     * @return The user identifier, or null if not found.
     */
    suspend fun get(): String?

    /**
     * Clears the persisted user identifier.
     */
    suspend fun clear()
}
