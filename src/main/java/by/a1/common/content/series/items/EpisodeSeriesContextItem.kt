/*
 * Carries the ids that tie an episode to its series and season, plus optional playable info, so
 * the item can be passed through an Android Parcel. writeToParcel and CREATOR must agree on one
 * layout: three strings, then an int flag, then the playable info only when that flag is 1.
 * fromDto builds an item from an episode DTO and takes the series id and playable info from
 * EpisodeWithSeriesInfoItem.
 */
package by.a1.common.content.series.items

import android.os.Parcel
import android.os.Parcelable
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.content.series.dtos.EpisodeWithSeriesDetailsDto
import kotlinx.parcelize.parcelableCreator

data class EpisodeSeriesContextItem(
    val episodeId: String,
    val seriesId: String,
    val seasonId: String,
    override val playableInfo: PlayableContentInfo?,
) : Parcelable, WithPlayableContentInfo {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match createFromParcel exactly, because reordering either side
     * shifts every value read after it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(episodeId)
        dest.writeString(seriesId)
        dest.writeString(seasonId)
        // Presence flag followed by the optional playable info
        if (playableInfo == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        playableInfo.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EpisodeSeriesContextItem> = object : Parcelable.Creator<EpisodeSeriesContextItem> {
            override fun createFromParcel(parcel: Parcel): EpisodeSeriesContextItem {
                // Each id must be non-null, and requireNotNull throws IllegalArgumentException if
                // a null string is read. A flag of 0 gives null playable info, and any other value
                // makes the reader parse it from the parcel.
                return EpisodeSeriesContextItem(
                    episodeId = requireNotNull(parcel.readString()),
                    seriesId = requireNotNull(parcel.readString()),
                    seasonId = requireNotNull(parcel.readString()),
                    playableInfo = if (parcel.readInt() == 0) null else parcelableCreator<PlayableContentInfo>().createFromParcel(parcel),
                )
            }

            override fun newArray(size: Int): Array<EpisodeSeriesContextItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The episode and season ids come straight from the DTO, while the other two fields are
         * reused from the converted info item.
         */
        fun fromDto(dto: EpisodeWithSeriesDetailsDto): EpisodeSeriesContextItem {
            val info = EpisodeWithSeriesInfoItem.fromDto(dto)
            return EpisodeSeriesContextItem(
                episodeId = dto.id,
                seriesId = info.seriesId,
                seasonId = dto.season.id,
                playableInfo = info.playableInfo,
            )
        }
    }
}
