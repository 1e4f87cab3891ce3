/*
 * Holds the UI settings as GenericDataStorePreference fields, each tied to one key of the given
 * DataStore with its own default and saved through the given coroutine scope. The constructor
 * parameters are not kept as properties, so they are reachable only through these wrappers. Each
 * field is built once, when the class is created.
 */
package by.a1.datastore.repository

import android.os.Build
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import by.a1.datastore.helper.DataStoreKeys
import kotlinx.coroutines.CoroutineScope

class UiPreferences(dataStore: DataStore<Preferences>, scope: CoroutineScope) {

        /**
         * The interface scale factor reads as 1f, meaning no scaling, until a value is stored.
         */
        val uiScale = GenericDataStorePreference<Float>(
            dataStore = dataStore,
            key = DataStoreKeys.uiScalePreference,
            defaultValue = 1f,
            coroutineScopeForSaving = scope
        )

        val devModePreference: GenericDataStorePreference<Boolean> = GenericDataStorePreference(
            dataStore,
            key = DataStoreKeys.devModeShown,
            defaultValue = false,
            coroutineScopeForSaving = scope
        )

        val showTooltip: GenericDataStorePreference<Boolean> = GenericDataStorePreference(
            dataStore,
            key = DataStoreKeys.uiVisibleMainScreenTooltips,
            defaultValue = false,
            coroutineScopeForSaving = scope
        )

        val tooltip: GenericDataStorePreference<Boolean> = GenericDataStorePreference(
            dataStore,
            key = DataStoreKeys.uiShowTooltipSettingsMenuPage,
            defaultValue = false,
            coroutineScopeForSaving = scope
        )

        /**
         * Falls back to Build.MODEL, the model string the system reports, so a device name exists
         * before the user sets one. The type is inferred as String from that default.
         */
        val deviceModel = GenericDataStorePreference(dataStore, key = DataStoreKeys.deviceNamePref, defaultValue = Build.MODEL, scope)

        /**
         * The four Boolean fields below take their defaults from the companion constants, so a
         * default can be changed there without touching the field.
         */
        val tvEnabled: GenericDataStorePreference<Boolean> =
            GenericDataStorePreference(
                dataStore = dataStore,
                key = DataStoreKeys.enableTvCategoryPreferences,
                defaultValue = DEFAULT_CLOSED_CAPTIONS,
                coroutineScopeForSaving = scope
            )
        val menuEnabled: GenericDataStorePreference<Boolean> =
            GenericDataStorePreference(
                dataStore = dataStore,
                key = DataStoreKeys.enableMenuCategoryPreferences,
                defaultValue = DEFAULT_DARK_THEME,
                coroutineScopeForSaving = scope
            )

        val autoplayPreview: GenericDataStorePreference<Boolean> =
            GenericDataStorePreference(
                dataStore = dataStore,
                key = DataStoreKeys.marqueeChannelAndEpgText,
                defaultValue = DEFAULT_AUTOPLAY_PREVIEW,
                coroutineScopeForSaving = scope
            )
        val showClock: GenericDataStorePreference<Boolean> =
            GenericDataStorePreference(
                dataStore = dataStore,
                key = DataStoreKeys.uiShowClock,
                defaultValue = DEFAULT_SHOW_TUTORIAL,
                coroutineScopeForSaving = scope
            )

        /**
         * Only DEFAULT_AUTOPLAY_PREVIEW is true; the other defaults start as false.
         */
        companion object {
            const val DEFAULT_CLOSED_CAPTIONS = false
            const val DEFAULT_DARK_THEME = false
            const val DEFAULT_AUTOPLAY_PREVIEW = true
            const val DEFAULT_SHOW_TUTORIAL = false
        }
    }
