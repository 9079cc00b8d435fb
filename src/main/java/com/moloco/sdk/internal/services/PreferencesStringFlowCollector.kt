/*
 * Adapts a downstream collector of strings so that it can take whole preferences snapshots,
 * passing on only the value of one named key.
 */
package com.moloco.sdk.internal.services

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

class PreferencesStringFlowCollector(
    private val collector: FlowCollector<String?>,
    private val key: String,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The key is built from the name on every emission, and null is sent when the snapshot has
        // no entry for it.
        collector.emit(value[stringPreferencesKey(key)])
    }
}
