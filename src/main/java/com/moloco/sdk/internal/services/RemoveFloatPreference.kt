/*
 * An edit step, shaped as a suspend transform over mutable preferences, that deletes the float
 * entry stored under the given name.
 */
package com.moloco.sdk.internal.services

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.floatPreferencesKey

internal class RemoveFloatPreference(private val key: String) :
    suspend (MutablePreferences) -> Unit {

    override suspend operator fun invoke(preferences: MutablePreferences) {
        preferences.remove(floatPreferencesKey(key))
    }
}
