/*
 * Builds trailer items from a trailer DTO, taking the preview from the trailer's own images or
 * else from the parent series' or movie's images.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.ImageDto
import by.a1.common.content.movies.MovieDetailsDto
import by.a1.common.content.series.dtos.SeriesDetailsDto
import by.a1.common.content.stream.trailer.TrailerDto
import java.io.Serializable

data class TrailerItem(
    val id: String,
    val name: String,
    val preview: Image?
) : Serializable {
    companion object {
        fun fromDto(dto: TrailerDto, series: SeriesDetailsDto) = fromDto(dto, series.images)

        fun fromDto(dto: TrailerDto, movie: MovieDetailsDto) = fromDto(dto, movie.images)

        /**
         * If Image.all gives null, the fallback list goes to Image.preview. That list defaults to
         * null.
         */
        fun fromDto(
            dto: TrailerDto,
            fallbackImages: List<ImageDto>? = null
        ) = TrailerItem(id = dto.id, name = dto.name, preview = Image.all(dto.images) ?: Image.preview(fallbackImages))
    }
}
