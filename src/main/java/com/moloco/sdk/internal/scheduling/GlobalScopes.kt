/*
 * Shares two app-wide coroutine scopes: one for blocking IO work, one for CPU-bound work.
 */
package com.moloco.sdk.internal.scheduling

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal object GlobalScopes {
    val globalIOScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    val globalDefaultScope: CoroutineScope = CoroutineScope(Dispatchers.Default)
}
