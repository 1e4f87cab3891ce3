/*
 * Gives every Context one Preferences DataStore file named tv_datastore, which copies the app's
 * default SharedPreferences file into itself on first access.
 */
package by.a1.datastore.helper

import android.content.Context

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The preferencesDataStore delegate keeps a single instance per process, so all Context receivers
 * share one store.
 */
private val appDataStoreDelegate = preferencesDataStore(
    name = "tv_datastore",
    produceMigrations = { createMigrations(it) },
)
val Context.appDataStore: DataStore<Preferences> by appDataStoreDelegate

/**
 * The package name plus _preferences is the default SharedPreferences file name.
 */
private fun createMigrations(context: Context): List<DataMigration<Preferences>> = listOf(
    SharedPreferencesMigration(context, context.packageName + "_preferences")
)
