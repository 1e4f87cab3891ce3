/*
 * Builds a station from its DTO, using empty strings for missing name, number and description, and
 * an empty list for missing genres.
 */
package com.talnemex.features.radio

import com.talnemex.difflist.WithId
import by.a1.common.content.radiostations.RadioStationDto
import by.a1.common.content.images.Image

data class RadioStation(
    override val id: String,
    val name: String,
    val description: String,
    val number: String,
    val genres: List<String>,
    val logo: Image?
) : WithId {

    companion object {
        /**
         * Genres whose name is null are skipped, so the list can be shorter than dto.genres.
         */
        fun fromDto(dto: RadioStationDto) = RadioStation(
            id = dto.id,
            name = dto.name ?: "",
            number = dto.number ?: "",
            description = dto.description ?: "",
            genres = dto.genres?.mapNotNull { it.name } ?: emptyList(),
            logo = Image.logo(dto.images)
        )
    }
}
