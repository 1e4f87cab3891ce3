/*
 * Contract for one stored setting: a StateFlow plus suspending set and reset.
 */
package by.a1.datastore.repository

import kotlinx.coroutines.flow.StateFlow

interface DataStorePreference<T> {
    suspend fun set(value: T)
    suspend fun reset()

    val value: T
        get() = flow.value

    val flow: StateFlow<T>
}
