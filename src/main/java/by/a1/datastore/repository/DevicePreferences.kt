/*
 * Holds three string settings on one DataStore, each read from its own key and showing "empty"
 * until a value is stored or after reset. Their flows start collecting in the given scope when
 * this object is constructed.
 */
package by.a1.datastore.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import by.a1.datastore.helper.DataStoreKeys
import kotlinx.coroutines.CoroutineScope

class DevicePreferences(
    val dataStore: DataStore<Preferences>,
    private val scope: CoroutineScope,
) {
    val deviceId: GenericDataStorePreference<String> =
        GenericDataStorePreference(dataStore, DataStoreKeys.prefDeviceIdV2, "empty", scope)

    val deviceName: GenericDataStorePreference<String> =
        GenericDataStorePreference(dataStore, DataStoreKeys.deviceId, "empty", scope)

    val deviceModel: GenericDataStorePreference<String> =
        GenericDataStorePreference(dataStore, DataStoreKeys.imei, "empty", scope)
}
