/*
 * Persists the chosen DownloadQuality as its enum ordinal, defaulting to HD, and raises
 * DownloadQualityIsSetPreference once a non-null quality is written.
 */
package by.a1.common.features.downloads.preferences

import android.content.SharedPreferences

import by.a1.common.features.downloads.DownloadQuality

import com.talnemex.tools.preferences.TvPreference

object DownloadQualityPreference : TvPreference<DownloadQuality>("download_quality_preference", DownloadQuality.HD) {
    /**
     * A missing key reads as -1, which matches no ordinal, so the default is returned; reordering
     * enum entries changes what saved values load as.
     */
    override fun load(preferences: SharedPreferences, key: String, defaultValue: DownloadQuality): DownloadQuality =
        DownloadQuality.values().find { it.ordinal == preferences.getInt(key, -1) } ?: defaultValue

    override fun save(preferences: SharedPreferences, key: String, value: DownloadQuality) {
        preferences.edit().putInt(key, value.ordinal).apply()
    }

    override fun setValue(value: DownloadQuality?) {
        super.setValue(value)
        // A null write leaves the is-set flag untouched.
        if (value != null) {
            DownloadQualityIsSetPreference.value = true
        }
    }
}
