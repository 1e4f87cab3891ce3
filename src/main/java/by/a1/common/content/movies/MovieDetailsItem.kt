/*
 * Turns a MovieDetailsDto into a parcelable movie model. BaseVodInfo is built first, then the
 * watch-availability parameters are derived from the DTO and from that info, while the playable
 * info comes straight from the DTO.
 */
package by.a1.common.content.movies

import android.content.Context
import by.a1.common.features.downloads.ContentDetails
import android.os.Parcelable
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.WatchAvailabilityParams
import by.a1.common.content.accessability.createWatchAvailabilityParams
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.base.WithPlayableContentInfo
import kotlinx.parcelize.Parcelize

@Parcelize
data class MovieDetailsItem(
    val isFavorite: Boolean? = null,
    val info: BaseVodInfo,
    override val playableInfo: PlayableContentInfo,
    val watchAvailabilityParams: WatchAvailabilityParams
) : Parcelable, WithPlayableContentInfo, ContentDetails {

    /**
     * These three are initialised from info in the class body rather than taken as constructor
     * parameters. They are therefore left out of data-class equality and copy, and are recomputed
     * whenever an instance is restored from a Parcel.
     */
    override val id = info.id
    override val slug = info.slug
    override val contentName = info.name

    companion object {
        /**
         * This must equal dto.distribution exactly, case included; any other value, including
         * null, marks the movie as not free.
         */
        private const val DISTRIBUTION_FREE = "free"

        fun fromDto(dto: MovieDetailsDto, context: Context): MovieDetailsItem {
            val info = BaseVodInfo.fromMovieDto(dto, context)
            // The movie id serves both as its content identity and as its own parentId. isErotic
            // reads info.pinRequest, which is why info has to be built before this call.
            val params = createWatchAvailabilityParams(
                contentIdentity = ContentIdentity.movie(dto.id),
                parentId = dto.id,
                playableType = PlayableContent.Type.MOVIE,
                free = dto.distribution == DISTRIBUTION_FREE,
                ratingDtos = dto.certificationRatings,
                isErotic = info.pinRequest
            )

            // isFavorite stays at its null default here, since the DTO carries no favourite state.
            return MovieDetailsItem(
                info = info,
                playableInfo = PlayableContentInfo.fromMovieDto(dto),
                watchAvailabilityParams = params
            )
        }
    }
}
