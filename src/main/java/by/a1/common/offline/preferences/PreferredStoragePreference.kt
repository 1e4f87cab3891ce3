/*
 * Stores the preferred storage type in SharedPreferences under the key preferred_storage, with
 * EXTERNAL as the default. The type is saved as its enum ordinal and read back by matching that
 * number to an entry.
 */
package by.a1.common.offline.preferences

import android.content.SharedPreferences

import by.a1.common.offline.StorageInfo

import com.talnemex.tools.preferences.TvPreference

object PreferredStoragePreference : TvPreference<StorageInfo.Type>(
    "preferred_storage",
    StorageInfo.Type.EXTERNAL
) {

    override fun load(
        preferences: SharedPreferences,
        key: String,
        default: StorageInfo.Type
    ): StorageInfo.Type {
        val typeInt = preferences.getInt(key, default.ordinal)
        // A stored int that matches no entry's ordinal falls back to the default instead of
        // throwing. Because ordinals are stored, reordering the enum changes what saved values
        // mean.
        return StorageInfo.Type.entries.find { it.ordinal == typeInt } ?: default
    }

    override fun save(preferences: SharedPreferences, key: String, value: StorageInfo.Type) {
        preferences.edit().putInt(key, value.ordinal).apply()
    }
}
