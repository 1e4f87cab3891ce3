/*
 * Builds the app-wide preference entry point: it opens the application's DataStore and hands that
 * one store and scope to each preference group, so all groups read and write the same store.
 * jsonPreference adapts any Gson-serializable type to a DataStorePreference by storing it as a
 * JSON string and exposing it as a StateFlow.
 */
package by.a1.datastore.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import by.a1.datastore.helper.appDataStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlin.LazyThreadSafetyMode
import toothpick.InjectConstructor

@InjectConstructor
class AppPreferences(context: Context, val scope: CoroutineScope) {


    /**
     * NONE skips locking. The property initializers below read dataStore during construction, so
     * the store is created there, on the constructing thread.
     */
    private val dataStoreLazy = lazy(LazyThreadSafetyMode.NONE) {
        context.appDataStore
    }

    val dataStore: DataStore<Preferences>
        get() = dataStoreLazy.value

    val uiPreferences = UiPreferences(dataStore, scope)
    val authPreferences = AuthPreferences(dataStore, scope)
    val otherPreferences = OtherPreferences(dataStore, scope, context)

    val addPreferences = AddPreferences(dataStore, scope)
    val devicePreferences = DevicePreferences(dataStore, scope)
    val playerPreferences = PlayerPreferences(dataStore, scope)

    inline fun <reified T> json(key: Preferences.Key<String>, defaultValue: T): DataStorePreference<T> =
        jsonPreference(dataStore, key, defaultValue, scope)
}

// Stores a value as JSON under a string key; a missing or unparsable value reads as defaultValue.
inline fun <reified T> jsonPreference(
    dataStore: DataStore<Preferences>,
    key: Preferences.Key<String>,
    defaultValue: T,
    scope: CoroutineScope,
    gson: Gson = Gson(),
): DataStorePreference<T> {
    // The anonymous TypeToken subclass records the full reified type, such as List<String>, so
    // Gson can rebuild generic element types.
    val type = object : TypeToken<T>() {}.type
    // Sharing with Lazily starts collection at the first subscriber of flow. Until then, value
    // returns defaultValue even when an entry is stored.
    val sourceFlow: StateFlow<T> = dataStore.data
        .map { preferences ->
            preferences[key]?.let {
                runCatching {
                    gson.fromJson<T>(it, type)
                }.getOrNull()
            } ?: defaultValue
        }
        .stateIn(scope, SharingStarted.Lazily, defaultValue)

    return object : DataStorePreference<T> {
        override val flow: StateFlow<T> = sourceFlow

        override val value: T
            get() = sourceFlow.value

        override suspend fun set(value: T) {
            dataStore.edit { it[key] = gson.toJson(value, type) }
        }

        override suspend fun reset() {
            dataStore.edit { it.remove(key) }
        }
    }
}
