/*
 * Movie details item that combines base VOD info, playable content info, and optional favorite and
 * vote state. fromDto fills both info parts from one MovieDetailsDto.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.movies.MovieDetailsDto

data class MovieDetailsItem(
        val favorite: Boolean? = null,
        val vote: VoteItem? = null,
        val info: BaseVodInfo,
        override val playableInfo: PlayableContentInfo
) : WithId, WithPlayableContentInfo {

    /**
     * Taken from info.id, so items built for the same movie share an id.
     */
    override val id: String = info.id

    companion object {

        fun fromDto(dto: MovieDetailsDto): MovieDetailsItem {
            // favorite and vote are left null here.
            return MovieDetailsItem(
                    info = BaseVodInfo.fromMovieDto(dto),
                    playableInfo = PlayableContentInfo.fromMovieDto(dto)
            )
        }
    }
}
