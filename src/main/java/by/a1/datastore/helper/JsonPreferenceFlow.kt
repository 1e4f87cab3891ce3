/*
 * Adapts a Preferences flow into a flow of decoded values. Each collect call wraps the downstream
 * collector in a JsonPreferenceCollector and subscribes to source with it. Every Preferences
 * emission then becomes exactly one typed value, or defaultValue.
 */
package by.a1.datastore.helper

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

import com.google.gson.Gson

import java.lang.reflect.Type

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class JsonPreferenceFlow<T>(
    private val source: Flow<Preferences>,
    private val key: Preferences.Key<String>,
    private val defaultValue: T,
    private val dataStore: DataStore<Preferences>,
    private val gson: Gson,
    private val targetType: Type
) : Flow<T> {

    /**
     * Cold: each collector starts its own collection of source, and nothing here caches or removes
     * repeated values.
     */
    override suspend fun collect(collector: FlowCollector<T>) =
        source.collect(
            JsonPreferenceCollector(
                collector = collector,
                key = key,
                defaultValue = defaultValue,
                dataStore = dataStore,
                gson = gson,
                targetType = targetType
            )
        )
}
