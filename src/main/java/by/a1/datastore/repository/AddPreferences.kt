/*
 * Groups two string preferences, an email and a server URL, over the shared DataStore, each
 * constructed with an empty-string default.
 */
package by.a1.datastore.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import by.a1.datastore.helper.DataStoreKeys
import kotlinx.coroutines.CoroutineScope

class AddPreferences(dataStore: DataStore<Preferences>, scope: CoroutineScope) {

    val emailPreference = GenericDataStorePreference(dataStore, DataStoreKeys.prefAdEmail, "", scope)
    val serverUrlPreference =
        GenericDataStorePreference(dataStore, DataStoreKeys.prefAdServerUrl, "", scope)

}
