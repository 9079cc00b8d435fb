/*
 * Registers the user tracker's dependencies with Koin: the identifier repository and the tracker
 * service are each shared as one instance, while the identifier generator is built fresh on every
 * request.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.services.usertracker.UUIDUserIdentifierGenerator
import com.moloco.sdk.internal.services.usertracker.UserIdentifierRepository
import com.moloco.sdk.internal.services.usertracker.UserIdentifierRepositoryImpl
import com.moloco.sdk.internal.services.usertracker.UserTrackerIdentifierGenerator
import com.moloco.sdk.internal.services.usertracker.UserTrackerService
import com.moloco.sdk.internal.services.usertracker.UserTrackerServiceImpl
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * With createdAtStart off, singletons are created lazily on first lookup rather than when the
 * module loads.
 */
public val UserTrackerModule: Module = module(createdAtStart = false) {
    singleOf(::UserIdentifierRepositoryImpl) { bind<UserIdentifierRepository>() }
    // A factory gives each injection point its own generator instance.
    factoryOf(::UUIDUserIdentifierGenerator) { bind<UserTrackerIdentifierGenerator>() }
    singleOf(::UserTrackerServiceImpl) { bind<UserTrackerService>() }
}
