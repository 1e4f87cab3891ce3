/*
 * Wraps one typed Preferences key as a StateFlow with suspending writes.
 */
package by.a1.datastore.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class GenericDataStorePreference<T : Any>(
    private val dataStore: DataStore<Preferences>,
    private val key: Preferences.Key<T>,
    defaultValue: T,
    coroutineScopeForSaving: CoroutineScope,
) : DataStorePreference<T> {
    val default: T = defaultValue

    /**
     * Eagerly starts collecting at construction, so value is default until DataStore's first read
     * arrives and then follows every edit; a missing key maps to default.
     */
    private val stateFlow: StateFlow<T> =
        dataStore.data
            .map { it[key] ?: default }
            .stateIn(coroutineScopeForSaving, SharingStarted.Eagerly, default)

    override val flow: StateFlow<T> = stateFlow

    override suspend fun set(value: T) {
        dataStore.edit {
            it[key] = value
        }
    }

    /**
     * Removing the key makes the mapped flow emit default again.
     */
    override suspend fun reset() {
        dataStore.edit {
            it.remove(key)
        }
    }
}
