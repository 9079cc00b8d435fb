/*
 * Turns a stream of preferences snapshots into a stream of the nullable string stored under one
 * key name.
 */
package com.moloco.sdk.internal.services

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StringPreferenceFlow(
    private val flow: Flow<Preferences>,
    private val key: String,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each snapshot is mapped as it arrives, so nothing is cached between emissions.
        flow.collect(PreferencesStringFlowCollector(collector, key))
    }
}
