/*
 * Keeps one profile item as JSON text in the app's preferences DataStore and shares it as a
 * StateFlow. Writes encode the item, the flow decodes each stored change, and clearing removes the
 * key. getProfile reads the cached flow value, which stays null until the flow is collected,
 * because sharing starts lazily.
 */
package by.a1.common.users.profiles

import androidx.datastore.preferences.core.edit
import by.a1.common.users.profiles.items.ProfileItem
import by.a1.datastore.helper.DataStoreKeys
import by.a1.datastore.repository.AppPreferences
import by.a1.datastore.repository.DataStorePreference
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import toothpick.InjectConstructor

@InjectConstructor
class ProfileStorage(
    private val preferences: AppPreferences
) {
    private val storage: DataStorePreference<ProfileItem?> = run {
        val key = DataStoreKeys.profileItem
        val dataStore = preferences.dataStore
        val scope = preferences.scope
        val gson = Gson()
        // The same type token drives both decoding and encoding, so stored text always round-trips
        // through ProfileItem.
        val type = object : TypeToken<ProfileItem>() {}.type
        val defaultValue: ProfileItem? = null
        // Profile is kept as JSON text; unreadable JSON falls back to the default value
        val stateFlow = dataStore.data
            .map { prefs ->
                val json = prefs[key]
                if (json != null) {
                    runCatching { gson.fromJson<ProfileItem>(json, type) }.getOrNull() ?: defaultValue
                } else {
                    defaultValue
                }
            }
            .stateIn(scope, SharingStarted.Lazily, null)

        object : DataStorePreference<ProfileItem?> {
            override val flow: StateFlow<ProfileItem?> = stateFlow
            val default: ProfileItem? = defaultValue

            override suspend fun reset() {
                dataStore.edit { it.remove(key) }
            }

            override suspend fun set(value: ProfileItem?) {
                // A null value is stored as the text null, which decodes back to null rather than
                // removing the key.
                dataStore.edit { it[key] = gson.toJson(value, type) }
            }

            override val value: ProfileItem?
                get() = stateFlow.value
        }
    }

    /**
     * Removing the key makes the flow emit the null default.
     */
    suspend fun clearProfile() = storage.reset()

    fun getProfileFlow() = storage.flow
    fun getProfile() = storage.value


    suspend fun saveProfile(profile: ProfileItem) {
        storage.set(profile)
    }

}
