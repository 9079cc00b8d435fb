/*
 * Exposes a LoaderService, which LoaderRegistry implements by returning the same object it returns
 * as its ConnectionProvider.
 */
package com.ironsource.services

internal interface LoaderSource {
    fun getLoader(): LoaderService
}
