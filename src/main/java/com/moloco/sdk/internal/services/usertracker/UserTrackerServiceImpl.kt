package com.moloco.sdk.internal.services.usertracker

/**
 * Hands out the persisted user identifier, generating and persisting one on first use.
 */
internal class UserTrackerServiceImpl(
    private val userIdentifierRepository: UserIdentifierRepository,
    private val userTrackerIdentifierGenerator: UserTrackerIdentifierGenerator,
) : UserTrackerService {

    override suspend fun getIdentifier(): String =
        userIdentifierRepository.get()
            ?: userTrackerIdentifierGenerator.generate().also { userIdentifierRepository.persist(it) }

    override suspend fun clear() {
        userIdentifierRepository.clear()
    }
}
