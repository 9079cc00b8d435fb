/*
 * Exposes a LoaderService.ConnectionProvider, which LoaderRegistry implements with its shared
 * DefaultLoaders.
 */
package com.ironsource.services

internal interface LoaderProvider {
    fun getConnectionFactory(): LoaderService.ConnectionProvider
}
