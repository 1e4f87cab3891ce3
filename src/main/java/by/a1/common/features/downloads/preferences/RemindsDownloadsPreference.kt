/*
 * Persists the reminder period choice as its DownloadReminds ordinal, defaulting to IN_3_DAYS;
 * DownloadsRemindWorker reads it to decide how long to wait between reminders.
 */
package by.a1.common.features.downloads.preferences

import android.content.SharedPreferences

import androidx.core.content.edit

import by.a1.common.features.downloads.DownloadReminds

import com.talnemex.tools.preferences.TvPreference

object RemindsDownloadsPreference : TvPreference<DownloadReminds>(
    "download_reminds_preference",
    DownloadReminds.IN_3_DAYS
) {
    override fun load(
        preferences: SharedPreferences,
        key: String,
        defaultValue: DownloadReminds
    ): DownloadReminds =
        DownloadReminds.values().find { it.ordinal == preferences.getInt(key, -1) } ?: defaultValue

    override fun save(preferences: SharedPreferences, key: String, value: DownloadReminds) {
        preferences.edit {
            putInt(key, value.ordinal)
        }
    }
}
