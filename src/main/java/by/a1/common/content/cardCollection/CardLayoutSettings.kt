/*
 * Turns an optional layout DTO into card layout settings that can be parcelled or serialized,
 * supplying a default for any field the DTO leaves out.
 */
package by.a1.common.content.cardCollection

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CardLayoutSettings(
    val type: CardLayoutType,
    val withoutSubtitles: Boolean
) : Serializable, Parcelable {
    companion object {
        fun fromDto(dto: CardLayoutSettingsDto?): CardLayoutSettings {
            // A null DTO, a null layout, or a key that matches no CardLayoutType all fall back to
            // HORIZONTAL, so "grid" also yields HORIZONTAL.
            val type = dto?.layout?.let { key ->
                CardLayoutType.values().find { it.key == key }
            } ?: CardLayoutType.HORIZONTAL

            val withoutSubtitles = dto?.disableText ?: false
            return CardLayoutSettings(type, withoutSubtitles)
        }
    }
}
