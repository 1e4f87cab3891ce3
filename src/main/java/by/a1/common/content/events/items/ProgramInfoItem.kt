/*
 * Builds an immutable, id-keyed summary of a program from a ProgramDto and turns it into label
 * rows for Compose. fromDto replaces nullable DTO lists with non-null cleaned lists, and
 * descriptionBlocks reads genres, countries, type and year back out, pairing each value with a
 * localized label.
 */
package by.a1.common.content.events.items

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.res.stringResource
import by.a1.common.R
import by.a1.common.cleanarchitecture.data.mapper.person.PersonMapper
import by.a1.common.cleanarchitecture.data.model.image.buildImageUrlFor
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem
import by.a1.common.content.base.dtos.CastMemberDto
import by.a1.common.content.programs.ProgramDto
import by.a1.common.features.difflist.WithId

@Immutable
data class ProgramInfoItem(
    override val id: String,
    val genres: List<String>,
    val countries: List<String>,
    val productionYear: Int?,
    val actors: List<PersonItem>,
    val directors: List<String>,
    val writers: List<String>,
    val previewUrls: List<String>,
    val programType: String?,
    val isErotic: Boolean,
) : WithId {
    companion object {
        /**
         * Null lists become empty; null or blank genre names and blank countries are dropped, so
         * genres named "Drama", " " and null yield ["Drama"]. Previews keep only PREVIEW images
         * whose URL could be built.
         */
        fun fromDto(dto: ProgramDto) = ProgramInfoItem(
            id = dto.id,
            genres = dto.genres?.mapNotNull { it.name?.takeIf { n -> n.isNotBlank() } }.orEmpty(),
            countries = dto.countries?.filterNotNull()?.filter { it.isNotBlank() }.orEmpty(),
            programType = dto.programType?.name,
            // A genre that requires a PIN marks the whole program as erotic
            isErotic = dto.genres?.any { it.pinRequest == true } ?: false,
            productionYear = dto.productionYear,
            actors = PersonMapper.fromDto(dto.castMembers),
            directors = CastMemberDto.directors(dto.castMembers),
            writers = CastMemberDto.writers(dto.castMembers),
            previewUrls = dto.images?.filter { it.type == ImageType.PREVIEW.value }
                ?.mapNotNull { it.buildImageUrlFor() }
                .orEmpty(),
        )
    }
}

/**
 * Each pair is value to label. A missing type or year becomes ("", "") and, like an empty list
 * joined to "", is removed by the final filter. For example, genres ["Drama", "Comedy"] give the
 * value "Drama, Comedy".
 */
@Composable
fun ProgramInfoItem.descriptionBlocks() = listOf(
    genres.joinToString() to stringResource(R.string.genres),
    countries.joinToString() to stringResource(R.string.countries),
    programType?.let { it to stringResource(R.string.program_type) } ?: ("" to ""),
    productionYear?.let { it.toString() to stringResource(R.string.production_year) } ?: ("" to ""),
).filter { it.first.isNotBlank() }
