/*
 * Stores and reads typed key-value pairs in an AndroidX DataStore of Preferences. Each getter
 * builds a typed key from the string name, maps the data flow to that key's value and takes the
 * first emission. Removals and writes go through edit, which applies each change as one atomic
 * update. set picks the key type from the value's runtime type and hands off to typeSet, which
 * does the actual write.
 */
package com.moloco.sdk.internal.services

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.moloco.sdk.internal.MolocoLogger
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class PreferencesDataStoreServiceImpl(private val dataStore: DataStore<Preferences>) : DataStoreService {

    /**
     * firstOrNull reads only the current snapshot and does not watch for later changes. It returns
     * null when no value is stored under this name, and the other getters work the same way.
     */
    override suspend fun getBoolean(key: String): Boolean? = dataStore.data.map { it[booleanPreferencesKey(key)] }.firstOrNull()

    override suspend fun getDouble(key: String): Double? = dataStore.data.map { it[doublePreferencesKey(key)] }.firstOrNull()

    override suspend fun getFloat(key: String): Float? = dataStore.data.map { it[floatPreferencesKey(key)] }.firstOrNull()

    override suspend fun getInt(key: String): Int? = dataStore.data.map { it[intPreferencesKey(key)] }.firstOrNull()

    override suspend fun getLong(key: String): Long? = dataStore.data.map { it[longPreferencesKey(key)] }.firstOrNull()

    override suspend fun getString(key: String): String? = dataStore.data.map { it[stringPreferencesKey(key)] }.firstOrNull()

    /**
     * Removing a name that holds no value leaves the store unchanged, and no error is raised.
     */
    override suspend fun removeBoolean(key: String) {
        dataStore.edit {
            it.remove(booleanPreferencesKey(key))
        }
    }

    override suspend fun removeDouble(key: String) {
        dataStore.edit {
            it.remove(doublePreferencesKey(key))
        }
    }

    override suspend fun removeFloat(key: String) {
        dataStore.edit {
            it.remove(floatPreferencesKey(key))
        }
    }

    override suspend fun removeInt(key: String) {
        dataStore.edit {
            it.remove(intPreferencesKey(key))
        }
    }

    override suspend fun removeLong(key: String) {
        dataStore.edit {
            it.remove(longPreferencesKey(key))
        }
    }

    override suspend fun removeString(key: String) {
        dataStore.edit {
            it.remove(stringPreferencesKey(key))
        }
    }

    override suspend fun <T> set(
        key: String,
        newValue: T,
    ) {
        // Each value's runtime type picks the branch, so set("count", 5L) goes to the Long branch,
        // not the Int one. A null value or an unsupported type such as a List reaches else, where
        // it is only logged and any stored value is left as it was.
        when (newValue) {
            is Int -> typeSet(intPreferencesKey(key), newValue)
            is String -> typeSet(stringPreferencesKey(key), newValue)
            is Float -> typeSet(floatPreferencesKey(key), newValue)
            is Double -> typeSet(doublePreferencesKey(key), newValue)
            is Long -> typeSet(longPreferencesKey(key), newValue)
            is Boolean -> typeSet(booleanPreferencesKey(key), newValue)
            else -> MolocoLogger.warn("ContentValues", "Unexpected value type: $newValue for key: $key")
        }
    }

    /**
     * The shared T ties the key's type to the value's type, so a mismatched pair fails at compile
     * time.
     */
    private suspend inline fun <T> typeSet(
        key: Preferences.Key<T>,
        value: T,
    ) {
        dataStore.edit {
            it[key] = value
        }
    }
}
