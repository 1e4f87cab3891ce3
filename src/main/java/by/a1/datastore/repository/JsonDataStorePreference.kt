/*
 * Stores a value of any class as a JSON string under one string key, using Gson to decode it into
 * a StateFlow that is collected from construction. Reads that find no key, or a string Gson can't
 * turn into the class, yield defaultValue rather than failing the flow.
 */
package by.a1.datastore.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class JsonDataStorePreference<T>(
    private val dataStore: DataStore<Preferences>,
    private val key: Preferences.Key<String>,
    private val type: Class<T>,
    val defaultValue: T,
    private val gson: Gson,
    scope: CoroutineScope,
) : DataStorePreference<T> {
    private val stateFlow: StateFlow<T> =
        dataStore.data
            .map { settings ->
                val jsonString: String? = settings[key]
                // Falls back to the default when the value is missing or can't be parsed
                val value: T? =
                    jsonString?.let {
                        // runCatching turns parse exceptions into null; fromJson returning null,
                        // as for the JSON text null, also ends in defaultValue through the elvis
                        // below.
                        runCatching { gson.fromJson(it, type) }
                            .getOrNull()
                    }
                value ?: defaultValue
            }
            .stateIn(scope, SharingStarted.Eagerly, defaultValue)

    override val flow: StateFlow<T> = stateFlow

    override val value: T
        get() = stateFlow.value

    override suspend fun reset() {
        dataStore.edit {
            it.remove(key)
        }
    }

    /**
     * The whole value is serialised again on each call; a null value is stored as the JSON text
     * null, which reads back as defaultValue.
     */
    override suspend fun set(value: T) {
        dataStore.edit {
            it[key] = gson.toJson(value)
        }
    }
}
