package com.ironsource.services

import com.ironsource.sdk.utils.loaders.ConnectionFactory
import com.ironsource.sdk.utils.loaders.ResourceLoader

/**
 * Loads a drawable from a file path or an https URL.
 */
internal interface LoaderService : ResourceLoader {
    /**
     * Opens the stream of a URL.
     */
    interface ConnectionProvider : ConnectionFactory
}
