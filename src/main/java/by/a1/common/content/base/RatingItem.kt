/*
 * Turns certification rating DTOs into a parcelable RatingItem; the list overload picks one DTO,
 * the default-flagged entry or else the first, and maps it with the single-DTO overload.
 */
package by.a1.common.content.base

import android.os.Parcelable
import by.a1.common.content.base.dtos.CertificationRatingDto
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RatingItem(
    val system: String?,
    val tag: String?,
    val minimumAge: Int?,
    val mayBeInappropriate: Boolean?,
) : Parcelable {

    companion object {

        fun fromDto(dto: CertificationRatingDto): RatingItem =
            RatingItem(
                system = dto.system,
                tag = dto.tag,
                minimumAge = dto.minimumAge,
                mayBeInappropriate = dto.mayBeInappropriate
            )

        fun fromDto(items: List<CertificationRatingDto>?): RatingItem? {
            // A null or empty list yields null, and with several default entries the first of them
            // wins.
            val dto = items?.run { find { it.default == true } ?: firstOrNull() }
            return dto?.let { fromDto(it) }
        }
    }

}
