package com.ironsource.services

/**
 * Lazily created singleton that hands out one shared [DefaultLoaders] instance,
 * both as [LoaderSource] and as [LoaderProvider].
 */
internal class LoaderRegistry private constructor(): LoaderSource, LoaderProvider {
    /**
     * The registry is a singleton, so both getters always return this same object.
     */
    private val loader = DefaultLoaders()

    override fun getConnectionFactory(): LoaderService.ConnectionProvider {
        return loader
    }

    override fun getLoader(): LoaderService {
        return loader
    }

    companion object {
        /**
         * by lazy is synchronized by default, so only one registry is ever created.
         */
        private val instance: LoaderRegistry by lazy { LoaderRegistry() }

        @JvmStatic
        val provider: LoaderProvider
            get() = instance

        @JvmStatic
        val loaderInstance: LoaderSource
            get() = instance
    }
}
