/*
 * Turns a stream of preferences snapshots into a stream of the nullable long stored under one key
 * name.
 */
package com.moloco.sdk.internal.services

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LongPreferenceFlow(
    private val flow: Flow<Preferences>,
    private val key: String,
) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        // Each snapshot is mapped as it arrives, so nothing is cached between emissions.
        flow.collect(PreferencesLongFlowCollector(collector, key))
    }
}
