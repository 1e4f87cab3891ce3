/*
 * Parcelable set of special-event themes, each paired with its string key.
 */
package by.a1.common.configs

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class SpecialEventTheme(val key: String): Parcelable {
    NEW_YEAR("new_year"),

    DEFAULT("default")
}
