/*
 * Turns each Preferences snapshot into a typed value: it reads one string key, parses it as JSON
 * with Gson into targetType, and passes the result to the wrapped downstream collector.
 */
package by.a1.datastore.helper

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

import com.google.gson.Gson

import java.lang.reflect.Type

import kotlinx.coroutines.flow.FlowCollector

internal class JsonPreferenceCollector<T>(
    private val collector: FlowCollector<T>,
    private val key: Preferences.Key<String>,
    private val defaultValue: T,
    private val dataStore: DataStore<Preferences>,
    private val gson: Gson,
    private val targetType: Type
) : FlowCollector<Preferences> {
    /**
     * Emits once per snapshot, even when this key did not change.
     */
    override suspend fun emit(value: Preferences) {
        val json: String? = value[key]

        // Falls back to the default when the key is missing or the stored JSON cannot be parsed
        val parsed: T = json
            ?.let {
                // A stored JSON literal null also ends up as defaultValue, because Gson returns
                // null for it and the elvis catches that.
                runCatching {
                    gson.fromJson<T>(it, targetType)
                }.getOrNull()
            } ?: defaultValue

        collector.emit(parsed)
    }
}
