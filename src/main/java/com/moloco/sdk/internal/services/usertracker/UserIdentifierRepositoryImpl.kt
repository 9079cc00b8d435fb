package com.moloco.sdk.internal.services.usertracker

import com.moloco.sdk.internal.services.DataStoreService

/**
 * Implementation of [UserIdentifierRepository] using [DataStoreService].
 *
 * @property dataStoreService The service used to manage persistent storage.
 */
internal class UserIdentifierRepositoryImpl(
    private val dataStoreService: DataStoreService
) : UserIdentifierRepository {
    /**
     * Persists the given user identifier.
     *
     * @param id The user identifier to be saved.
     */
    override suspend fun persist(id: String) {
        // All three operations use USER_IDENTIFIER_KEY, so get reads back what persist wrote under
        // that key.
        dataStoreService.set(USER_IDENTIFIER_KEY, id)
    }

    /**
     * Retrieves the persisted user identifier.
     *
     * @return The user identifier, or null if not found.
     */
    override suspend fun get(): String? = dataStoreService.getString(USER_IDENTIFIER_KEY)

    /**
     * Clears the persisted user identifier.
     */
    override suspend fun clear() {
        // Removes through the string accessor, matching how get reads the value.
        dataStoreService.removeString(USER_IDENTIFIER_KEY)
    }
}
