/*
 * Flattens certification rating DTOs into a parcelable RatingItem.
 */
package com.talnemex.common.content.base

import android.os.Parcelable
import com.talnemex.common.content.base.dtos.CertificationRatingDto
import kotlinx.parcelize.Parcelize

@Parcelize
data class RatingItem(
    val system: String?,
    val tag: String?,
    val minimumAge: Int?,
    val mayBeInappropriate: Boolean?
) : Parcelable {
    companion object {
        fun fromDto(dto: CertificationRatingDto) =
            RatingItem(dto.system, dto.tag, dto.minimumAge, dto.mayBeInappropriate)

        /**
         * Prefers the entry whose default is true, otherwise the first entry; a null or empty list
         * yields null. Example: [A, B(default)] gives B, while [A, B] gives A.
         */
        fun fromDto(list: List<CertificationRatingDto>?): RatingItem? =
            list?.find { it.default == true }?.let { fromDto(it) }
                ?: list?.firstOrNull()?.let { fromDto(it) }
    }
}
