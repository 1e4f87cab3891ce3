/*
 * Wraps a movie's base VOD info with an optional favorite flag. fromDto builds the info from a
 * MovieDetailsDto and the application instance.
 */
package com.talnemex.v3.items

import by.a1.common.TvApplication
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.movies.MovieDetailsDto

data class MovieDetailsStubItem(
        val favorite: Boolean? = null,
        val info: BaseVodInfo
) {

    companion object {

        fun fromDto(dto: MovieDetailsDto): MovieDetailsStubItem {
            // favorite is not passed, so it keeps its null default.
            return MovieDetailsStubItem(
                    info = BaseVodInfo.fromMovieDto(dto, TvApplication.instance)
            )
        }
    }
}
