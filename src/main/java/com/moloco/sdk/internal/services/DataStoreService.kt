/*
 * Typed key-value storage contract with suspending, nullable reads and a removal call for each
 * value type.
 */
package com.moloco.sdk.internal.services

internal interface DataStoreService {
    suspend fun getBoolean(key: String): Boolean?
    suspend fun removeBoolean(key: String)
    suspend fun getString(key: String): String?
    suspend fun removeString(key: String)
    suspend fun getDouble(key: String): Double?
    suspend fun removeDouble(key: String)
    suspend fun getFloat(key: String): Float?
    suspend fun removeFloat(key: String)
    suspend fun getInt(key: String): Int?
    suspend fun removeInt(key: String)
    suspend fun getLong(key: String): Long?
    suspend fun removeLong(key: String)
    /**
     * A single generic setter serves every type, unlike the per-type getters and removers.
     */
    suspend fun <T> set(key: String, newValue: T)
}
