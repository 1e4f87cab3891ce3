/*
 * Holds a movie's details and playable info, and writes them to an Android Parcel. Its id, slug
 * and name come from the wrapped base info. The writer and CREATOR must handle the fields in the
 * same order, or reading the parcel back gets them out of step.
 */
package com.talnemex.common.content.movies

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.BaseVodInfo
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.votes.VoteItem
import com.talnemex.common.features.downloads.ContentDetailsItem

data class MovieDetailsItem(
    val isFavorite: Boolean? = null,
    val vote: VoteItem? = null,
    val info: BaseVodInfo,
    override val playableInfo: PlayableContentInfo
) : ContentDetailsItem, WithPlayableContentInfo, Parcelable {
    override val id get() = info.id
    override val slug get() = info.slug
    override val contentName: String get() = info.name

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable field starts with a flag, 0 for null and 1 for set, so null survives the
        // round trip; for example, false is written as 1 then 0.
        if (isFavorite == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isFavorite) 1 else 0)
        }
        if (vote == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The vote is stored by its constant name and read back with valueOf, so the reader
            // only accepts names that exist in VoteItem.
            out.writeString(vote.name)
        }
        // The nested objects go last and each reads its own fields from the same parcel in turn.
        info.writeToParcel(out, flags)
        playableInfo.writeToParcel(out, flags)
    }

    companion object {
        /**
         * An item built from the network DTO always has no favorite flag and no vote.
         */
        fun fromDto(dto: MovieDetailsDto) = MovieDetailsItem(
            info = BaseVodInfo.fromMovieDto(dto),
            playableInfo = PlayableContentInfo.fromMovieDto(dto)
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<MovieDetailsItem> {
            override fun createFromParcel(parcel: Parcel) = MovieDetailsItem(
                isFavorite = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                vote = if (parcel.readInt() != 0) VoteItem.valueOf(parcel.readString()!!) else null,
                info = BaseVodInfo.CREATOR.createFromParcel(parcel),
                playableInfo = PlayableContentInfo.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<MovieDetailsItem>(size)
        }
    }
}
