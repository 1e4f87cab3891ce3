/*
 * Describes one page of a season's episode list and passes it through a Parcel. nextOffset and
 * hasNextPage are derived from offset, count and total, so a caller knows where the next page
 * starts and whether one exists. createFromParcel reads the size first, then that many episodes,
 * then the four ints.
 */
package by.a1.common.content.series.items

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class SeasonEpisodesPageItem(
    val episodes: List<EpisodeInSeriesItem>,
    val offset: Int,
    val limit: Int,
    val count: Int,
    val total: Int,
) : Parcelable {
    /**
     * Sums in Long so offset plus count cannot overflow Int. For example, offset 20 with count 10
     * gives 30.
     */
    val nextOffset: Long
        get() = offset.toLong() + count

    /**
     * With total 30 and nextOffset 30 this is false. An empty page at offset 0 with total 5 still
     * reports true.
     */
    val hasNextPage: Boolean
        get() = nextOffset < total

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Size followed by each episode, without per-item null markers
        parcel.writeInt(episodes.size)
        for (episode in episodes) {
            episode.writeToParcel(parcel, flags)
        }
        parcel.writeInt(offset)
        parcel.writeInt(limit)
        parcel.writeInt(count)
        parcel.writeInt(total)
    }

    companion object CREATOR : Parcelable.Creator<SeasonEpisodesPageItem> {
        override fun createFromParcel(parcel: Parcel): SeasonEpisodesPageItem {
            val size = parcel.readInt()
            val episodes = ArrayList<EpisodeInSeriesItem>(size)
            for (i in 0 until size) {
                episodes.add(parcelableCreator<EpisodeInSeriesItem>().createFromParcel(parcel))
            }
            return SeasonEpisodesPageItem(
                episodes = episodes,
                offset = parcel.readInt(),
                limit = parcel.readInt(),
                count = parcel.readInt(),
                total = parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<SeasonEpisodesPageItem?> {
            return arrayOfNulls(size)
        }
    }
}
