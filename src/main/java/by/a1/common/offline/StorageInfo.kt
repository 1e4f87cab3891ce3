/*
 * Describes one storage volume: its path, its kind, its free and total bytes and the bytes the app
 * occupies there; each kind maps to a string resource for its title.
 */
package by.a1.common.offline

import androidx.annotation.StringRes
import by.a1.common.R

data class StorageInfo(
    val path: String,
    val type: Type,
    val freeBytes: Long,
    val totalBytes: Long,
    val usedByAppBytes: Long
) {

    enum class Type {
        INTERNAL,
        EXTERNAL,
        SD;

        @get:StringRes
        val titleRes: Int
            get() = when (this) {
                INTERNAL -> R.string.internal_storage
                EXTERNAL -> R.string.external_storage
                SD -> R.string.sd_card
            }
    }
}
