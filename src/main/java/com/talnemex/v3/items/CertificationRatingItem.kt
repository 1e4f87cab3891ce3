/*
 * Converts a possibly null certification rating DTO into an item with non-null fields. A null dto
 * yields null, missing strings become empty text, and a missing flag becomes false.
 */
package com.talnemex.v3.items

import by.a1.common.content.base.dtos.CertificationRatingDto

data class CertificationRatingItem(
    val system: String,
    val tag: String,
    val mayBeInappropriate: Boolean
) {
    companion object {
        fun fromDto(dto: CertificationRatingDto?) =
                dto?.let {
                    CertificationRatingItem(
                            system = dto.system ?: "",
                            tag = dto.tag ?: "",
                            mayBeInappropriate = dto.mayBeInappropriate ?: false
                    )
                }
    }
}
