/*
 * An edit step, shaped as a suspend transform over mutable preferences, that deletes the int entry
 * stored under the given name.
 */
package com.moloco.sdk.internal.services

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey

internal class RemoveIntPreference(private val key: String) :
    suspend (MutablePreferences) -> Unit {

    override suspend operator fun invoke(preferences: MutablePreferences) {
        preferences.remove(intPreferencesKey(key))
    }
}
