/*
 * Stores the System.currentTimeMillis() time of the last download reminder; the 0L default is
 * treated by the worker as never shown.
 */
package by.a1.common.features.downloads.preferences

import android.content.SharedPreferences

import androidx.core.content.edit

import com.talnemex.tools.preferences.TvPreference

object LastShownRemindDownloadNotification : TvPreference<Long>("download_reminds_last_shown_notification_preference", 0L) {
    override fun load(preferences: SharedPreferences, key: String, defaultValue: Long): Long =
        preferences.getLong(key, defaultValue)

    override fun save(preferences: SharedPreferences, key: String, value: Long) {
        preferences.edit {
            putLong(key, value)
        }
    }
}
