/*
 * Preference keys for the pending update version and the postponement time.
 */
@file:JvmName("PendingAppUpdateVersionPreferencesKt")

package by.a1.common.update

const val PENDING_APP_UPDATE_VERSION: String = "pending_app_update_version"

const val POSTPONED_APP_UPDATE_AT: String = "postponed_app_update_at"
