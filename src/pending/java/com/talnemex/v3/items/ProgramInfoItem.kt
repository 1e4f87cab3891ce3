/*
 * Converts a ProgramDto into a ProgramInfoItem, which holds plain lists of names and images plus
 * the id it exposes through WithId, using its one companion factory.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.base.dtos.CastMemberDto
import by.a1.common.content.programs.ProgramDto

/**
 * As a data class, it compares all nine fields for equality, and lists compare by content.
 * productionYear and programType stay null when the DTO gives none.
 */
data class ProgramInfoItem(
    override val id: String,
    val genres: List<String>,
    val countries: List<String>,
    val productionYear: Int?,
    val actors: List<String>,
    val directors: List<String>,
    val writers: List<String>,
    val preview: List<Image>,
    val programType: String?
) : WithId {
    /**
     * The actors, directors and writers lists all come from the same dto.castMembers, through
     * three separate CastMemberDto calls. programType keeps only the name of dto.programType.
     */
    companion object {
        /**
         * Null lists become empty, and null or blank genre names and countries are dropped. Only
         * images typed "preview" are kept, minus any for which Image.livePreview returns null.
         */
        fun fromDto(dto: ProgramDto): ProgramInfoItem = ProgramInfoItem(
            id = dto.id,
            genres = dto.genres
                ?.mapNotNull { genre -> genre.name?.takeIf { it.isNotBlank() } }
                .orEmpty(),
            countries = dto.countries
                ?.filterNotNull()
                ?.filterNot { it.isBlank() }
                .orEmpty(),
            programType = dto.programType?.name,
            productionYear = dto.productionYear,
            actors = CastMemberDto.actors(dto.castMembers),
            directors = CastMemberDto.directors(dto.castMembers),
            writers = CastMemberDto.writers(dto.castMembers),
            preview = dto.images
                ?.filter { it.type == "preview" }
                ?.mapNotNull { Image.livePreview(it) }
                .orEmpty()
        )
    }
}
