package com.ironsource.services

import com.ironsource.sdk.utils.loaders.ConnectionFactory
import com.ironsource.sdk.utils.loaders.DrawableLoader
import com.ironsource.sdk.utils.loaders.ResourceLoader
import com.ironsource.sdk.utils.loaders.UrlConnectionFactory

/**
 * The loader [LoaderRegistry] shares: a [DrawableLoader] over the [UrlConnectionFactory] it also hands out.
 */
internal class DefaultLoaders :
    LoaderService,
    LoaderService.ConnectionProvider,
    ResourceLoader by DrawableLoader(UrlConnectionFactory),
    ConnectionFactory by UrlConnectionFactory
