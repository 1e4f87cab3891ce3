/*
 * Pairs a display text with a scale ratio, built from an optional DTO with fallback values.
 */
package by.a1.common.configs.android

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ScaleCoefficient(
    val text: String,
    val ratio: Float,
) : Serializable, Parcelable {
    companion object {
        /**
         * A null DTO or null field gives the placeholder text and ratio 1f; an empty text is kept
         * as is.
         */
        fun fromDto(dto: ScaleCoefficientDto?): ScaleCoefficient {
            return ScaleCoefficient(
                text = dto?.text ?: "пусто",
                ratio = dto?.ratio ?: 1f,
            )
        }
    }
}
