/*
 * Exposes a fixed set of app settings kept in one Preferences DataStore, each as a preference
 * object that can be read without suspending, observed as a StateFlow, written and reset. Scalar
 * entries are built by GenericDataStorePreference from a key, a default and the shared scope. The
 * three structured entries are hand-written objects that keep their value as one Gson JSON string
 * under a single key. Each of them maps the DataStore data flow to a decoded value and holds it in
 * a StateFlow that starts collecting eagerly in the given scope.
 */
package by.a1.datastore.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import by.a1.datastore.R
import by.a1.datastore.data.LastTvSavedData
import by.a1.datastore.data.ScreenSharingDevicePreferencesList
import by.a1.datastore.data.TechnicalInformationPreferencesData
import by.a1.datastore.helper.DataStoreKeys
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The scope keeps the eager StateFlows of the JSON entries collecting for as long as it is active,
 * and the context is used only during construction, for the default of baseUrl.
 */
class OtherPreferences(
    val dataStore: DataStore<Preferences>,
    val scope: CoroutineScope,
    val context: Context
) {
    /**
     * Property names differ from their keys, for example prefFirstLong is stored under
     * downloadExternalCatalogPreference, so match stored data by key, not by name.
     */
    val prefFirstLong: GenericDataStorePreference<Long> = GenericDataStorePreference(dataStore, DataStoreKeys.downloadExternalCatalogPreference, 0L, scope)
    val prefSecondLong: GenericDataStorePreference<Long> = GenericDataStorePreference(dataStore, DataStoreKeys.otherSecondLong, 0L, scope)
    /**
     * Unlike the other booleans this one defaults to true, so an absent key reads as true.
     */
    val prefBool: GenericDataStorePreference<Boolean> = GenericDataStorePreference(dataStore, DataStoreKeys.downloadWifiOnly, true, scope)
    val prefFalseBool: GenericDataStorePreference<Boolean> = GenericDataStorePreference(dataStore, DataStoreKeys.prefEulaAccepted, false, scope)
    val prefDisableBool: GenericDataStorePreference<Boolean> = GenericDataStorePreference(dataStore, DataStoreKeys.oneTimeCacheDbKey, false, scope)
    /**
     * JSON-backed entry; technicalInformation and lastTvSavedData below repeat this pattern with
     * their own type and key.
     */
    val deviceScreensharing: DataStorePreference<ScreenSharingDevicePreferencesList> = object: DataStorePreference<ScreenSharingDevicePreferencesList> {
        private val defaultValue = ScreenSharingDevicePreferencesList()
        private val gson = Gson()
        private val type = object : TypeToken<ScreenSharingDevicePreferencesList>() {}.type
        // A missing key, a string that makes Gson throw (caught by runCatching) and a decode
        // result of null all fall through to defaultValue, so bad stored JSON never reaches
        // readers but also stays in the store.
        private val flowFromDataStore: Flow<ScreenSharingDevicePreferencesList> = dataStore.data.map {
            it[DataStoreKeys.deviceScreensharing]?.let { value ->
                runCatching {
                    gson.fromJson<ScreenSharingDevicePreferencesList>(value, type)
                }.getOrNull()
            } ?: defaultValue
        }
        // Collection starts at construction, so value returns defaultValue until the first
        // DataStore emission arrives, even if a stored value exists.
        private val stateFlow = flowFromDataStore.stateIn(scope, SharingStarted.Eagerly, defaultValue)
        override val value: ScreenSharingDevicePreferencesList
            get() = stateFlow.value
        override val flow: StateFlow<ScreenSharingDevicePreferencesList>
            get() = stateFlow
        // Serializes with the same TypeToken used for decoding; the new value reaches value and
        // flow through the collected DataStore flow, so it may not show up there at the very
        // moment set returns.
        override suspend fun set(value: ScreenSharingDevicePreferencesList) {
            dataStore.edit { preferences -> preferences[DataStoreKeys.deviceScreensharing] = gson.toJson(value, type) }
        }
        // Removing the key makes the decode path map it back to defaultValue.
        override suspend fun reset() {
            dataStore.edit { preferences -> preferences.remove(DataStoreKeys.deviceScreensharing) }
        }
    }
    val adPlayerUrl: GenericDataStorePreference<String> = GenericDataStorePreference(dataStore, DataStoreKeys.adPlayerUrl, "", scope)
    /**
     * The default comes from a string resource resolved once here, so later configuration changes
     * do not alter it.
     */
    val baseUrl: GenericDataStorePreference<String> = GenericDataStorePreference(dataStore, DataStoreKeys.prefApiServerUrl, context.getString(R.string.stringResId), scope)
    val lastAgeConfirmTimePreference: GenericDataStorePreference<Long> = GenericDataStorePreference(dataStore, DataStoreKeys.ageRestrictedTimeout, 0L, scope)
    val appVersion: GenericDataStorePreference<String> = GenericDataStorePreference(dataStore, DataStoreKeys.pendingAppUpdateVersion, "", scope)
    val appTime: GenericDataStorePreference<Long> = GenericDataStorePreference(dataStore, DataStoreKeys.postponedAppUpdateAt, 0L, scope)
    val accessTokenType: GenericDataStorePreference<String> = GenericDataStorePreference(dataStore, DataStoreKeys.accessTokenType, "", scope)
    val cookie: GenericDataStorePreference<String> = GenericDataStorePreference(dataStore, DataStoreKeys.cookie, "", scope)
    val lastSelectedMenuTab: GenericDataStorePreference<String> = GenericDataStorePreference(dataStore, DataStoreKeys.otherLastSelectedMenuPageId, "", scope)
    val accessTokenExpiresIn: GenericDataStorePreference<Int> = GenericDataStorePreference(dataStore, DataStoreKeys.accessTokenExpiresIn, 0, scope)
    /**
     * Has its own Gson, decode path and StateFlow; it shares only dataStore and scope with the
     * other entries.
     */
    val technicalInformation: DataStorePreference<TechnicalInformationPreferencesData> = object: DataStorePreference<TechnicalInformationPreferencesData> {
        private val defaultValue = TechnicalInformationPreferencesData()
        private val gson = Gson()
        private val type = object : TypeToken<TechnicalInformationPreferencesData>() {}.type
        private val flowFromDataStore: Flow<TechnicalInformationPreferencesData> = dataStore.data.map {
            it[DataStoreKeys.technicalInformationData]?.let { value ->
                runCatching {
                    gson.fromJson<TechnicalInformationPreferencesData>(value, type)
                }.getOrNull()
            } ?: defaultValue
        }
        private val stateFlow = flowFromDataStore.stateIn(scope, SharingStarted.Eagerly, defaultValue)

        override val value: TechnicalInformationPreferencesData
            get() = stateFlow.value
        override val flow: StateFlow<TechnicalInformationPreferencesData>
            get() = stateFlow
        override suspend fun set(value: TechnicalInformationPreferencesData) {
            dataStore.edit { preferences -> preferences[DataStoreKeys.technicalInformationData] = gson.toJson(value, type) }
        }
        override suspend fun reset() {
            dataStore.edit { preferences -> preferences.remove(DataStoreKeys.technicalInformationData) }
        }
    }
    /**
     * Decodes, writes and resets under otherLastTvSavedData in the same way as the two entries
     * above.
     */
    val lastTvSavedData: DataStorePreference<LastTvSavedData> = object: DataStorePreference<LastTvSavedData> {
        private val defaultValue = LastTvSavedData()
        private val gson = Gson()
        private val type = object : TypeToken<LastTvSavedData>() {}.type
        private val flowFromDataStore: Flow<LastTvSavedData> = dataStore.data.map {
            it[DataStoreKeys.otherLastTvSavedData]?.let { value ->
                runCatching {
                    gson.fromJson<LastTvSavedData>(value, type)
                }.getOrNull()
            } ?: defaultValue
        }
        private val stateFlow = flowFromDataStore.stateIn(scope, SharingStarted.Eagerly, defaultValue)

        override val value: LastTvSavedData
            get() = stateFlow.value
        override val flow: StateFlow<LastTvSavedData>
            get() = stateFlow
        override suspend fun set(value: LastTvSavedData) {
            // edit runs as a read-modify-write transaction on the whole Preferences map, so
            // writing this key leaves all other keys as they are.
            dataStore.edit { preferences -> preferences[DataStoreKeys.otherLastTvSavedData] = gson.toJson(value, type) }
        }
        override suspend fun reset() {
            dataStore.edit { preferences -> preferences.remove(DataStoreKeys.otherLastTvSavedData) }
        }
    }
}
