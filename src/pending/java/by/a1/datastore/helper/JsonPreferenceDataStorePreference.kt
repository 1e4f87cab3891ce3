/*
 * Backs a DataStorePreference with one JSON-encoded string key. Reads come from the two supplied
 * StateFlows, while writes and resets edit DataStore through Gson.
 */
package by.a1.datastore.helper

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import by.a1.datastore.repository.DataStorePreference

import com.google.gson.Gson

import java.lang.reflect.Type

import kotlinx.coroutines.flow.StateFlow

internal class JsonPreferenceDataStorePreference<T>(
    private val stateFlow: StateFlow<T>,
    private val valueFlow: StateFlow<T>,
    private val dataStore: DataStore<Preferences>,
    private val key: Preferences.Key<String>,
    private val gson: Gson,
    private val targetType: Type
) : DataStorePreference<T> {

    override fun getFlow(): StateFlow<T> = stateFlow

    /**
     * Updates neither StateFlow itself, so getFlow and getValue show the new value only once those
     * flows emit it.
     */
    override suspend fun set(value: T) {
        dataStore.edit { prefs ->
            prefs[key] = gson.toJson(value, targetType)
        }
    }

    /**
     * Deletes the key instead of storing a value, so readers see it as missing.
     */
    override suspend fun reset() {
        dataStore.edit { prefs ->
            prefs.remove(key)
        }
    }

    /**
     * Reads valueFlow rather than stateFlow, so it may differ from getFlow.
     */
    override fun getValue(): T = valueFlow.value
}
