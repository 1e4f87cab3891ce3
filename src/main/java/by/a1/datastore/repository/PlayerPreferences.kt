/*
 * Groups the player settings. Each one is a GenericDataStorePreference that binds one
 * DataStoreKeys key and a default to the shared DataStore, and saves through the given scope.
 */
package by.a1.datastore.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import by.a1.datastore.helper.DataStoreKeys
import kotlinx.coroutines.CoroutineScope

class PlayerPreferences(
    protected val dataStore: DataStore<Preferences>,
    protected val scope: CoroutineScope
) {

    /**
     * This wrapper is created once per instance, so every reader of the property shares it. The
     * three functions below instead build a fresh wrapper over the same key on each call.
     */
    val bufferSize = GenericDataStorePreference(
        dataStore = dataStore,
        key = DataStoreKeys.playerType,
        defaultValue = 9,
        coroutineScopeForSaving = scope
    )

    val autoPlay = GenericDataStorePreference(
        dataStore = dataStore,
        key = DataStoreKeys.playerWidevineSupported,
        defaultValue = DEFAULT_AUTOPLAY,
        coroutineScopeForSaving = scope
    )

    val repeatMode = GenericDataStorePreference(
        dataStore = dataStore,
        key = DataStoreKeys.playerInfo,
        defaultValue = DEFAULT_REPEAT_MODE,
        coroutineScopeForSaving = scope
    )

    // The bitrate limit (0: none), whether DASH streams are asked for, and the chosen quality (0: auto).
    fun bitrateLimitPref() = GenericDataStorePreference(dataStore, DataStoreKeys.playerBitrateLimit, 0, scope)
    fun dashEnabledPref() = GenericDataStorePreference(dataStore, DataStoreKeys.playerDashEnabled, true, scope)
    fun qualityPref() = GenericDataStorePreference(dataStore, DataStoreKeys.playerQuality, 0, scope)

    /**
     * These are the defaults for the autoplay and repeat-mode entries.
     */
    companion object {
        const val DEFAULT_AUTOPLAY = true
        const val DEFAULT_REPEAT_MODE = 0
    }
}
