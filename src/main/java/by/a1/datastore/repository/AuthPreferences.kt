/*
 * Groups five access-token fields kept in one Preferences DataStore, each exposed as a
 * GenericDataStorePreference whose StateFlow starts collecting in the given scope as soon as this
 * object is built. saveToken and clearToken write or remove all five keys inside a single edit
 * call, so collectors see the whole token change together rather than one field at a time.
 * Individual fields are read, or changed one by one, through the properties.
 */
package by.a1.datastore.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import by.a1.datastore.helper.DataStoreKeys
import kotlinx.coroutines.CoroutineScope

class AuthPreferences(
    val dataStore: DataStore<Preferences>,
    private val scope: CoroutineScope,
) {
    val accessToken: GenericDataStorePreference<String> =
        GenericDataStorePreference(dataStore, DataStoreKeys.accessToken, "", scope)

    val refreshToken: GenericDataStorePreference<String> =
        GenericDataStorePreference(dataStore, DataStoreKeys.accessTokenRefreshToken, "", scope)

    val expiresIn: GenericDataStorePreference<Int> =
        GenericDataStorePreference(dataStore, DataStoreKeys.accessTokenExpiresIn, 0, scope)

    val tokenType: GenericDataStorePreference<String> =
        GenericDataStorePreference(dataStore, DataStoreKeys.accessTokenType, "", scope)

    val createdAt: GenericDataStorePreference<Long> =
        GenericDataStorePreference(dataStore, DataStoreKeys.accessTokenCreatedAt, 0L, scope)

    /**
     * Keys are removed rather than overwritten, so each property's flow falls back to its own
     * default ("" for strings, 0 or 0L for numbers).
     */
    suspend fun clearToken() {
        dataStore.edit {
            it.remove(DataStoreKeys.accessToken)
            it.remove(DataStoreKeys.accessTokenRefreshToken)
            it.remove(DataStoreKeys.accessTokenExpiresIn)
            it.remove(DataStoreKeys.accessTokenType)
            it.remove(DataStoreKeys.accessTokenCreatedAt)
        }
    }

    /**
     * All five values are required; changing a single field goes through that property's set
     * instead.
     */
    suspend fun saveToken(
        accessToken: String,
        refreshToken: String,
        expiresIn: Int,
        tokenType: String,
        createdAt: Long,
    ) {
        dataStore.edit {
            it[DataStoreKeys.accessToken] = accessToken
            it[DataStoreKeys.accessTokenRefreshToken] = refreshToken
            it[DataStoreKeys.accessTokenExpiresIn] = expiresIn
            it[DataStoreKeys.accessTokenType] = tokenType
            it[DataStoreKeys.accessTokenCreatedAt] = createdAt
        }
    }
}
