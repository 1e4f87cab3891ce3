/*
 * Holds one channel's details, its favorite state, its events grouped by day and its playable info
 * as a single list item that can travel through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must stay in step, field by field: the favorite flag pair, the
 * serialized info, the event count and events, then the playable info. fromDto builds an item from
 * a ChannelDetailsDto with no favorite state and no events yet.
 */
package com.talnemex.common.content.channels

import android.os.Parcel
import android.os.Parcelable

import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.difflist.DiffListItem

data class ChannelDetailsItem(
    val isFavorite: Boolean?,
    val info: ChannelDetailsInfoItem,
    val eventsByDayList: List<EventsByDay>,
    override val playableInfo: PlayableContentInfo
) : DiffListItem, WithPlayableContentInfo, Parcelable {

    override val id: String = info.id

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Presence flag first, the value follows only when present
            if (isFavorite == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // For example, true writes 1 then 1, false writes 1 then 0, and null writes only
                // 0.
                writeInt(if (isFavorite) 1 else 0)
            }
            writeSerializable(info)
            // The count goes before the elements so the reader knows how many EventsByDay records
            // to read back.
            writeInt(eventsByDayList.size)
            eventsByDayList.forEach { it.writeToParcel(out, flags) }
            playableInfo.writeToParcel(out, flags)
        }
    }

    companion object {
        fun fromDto(dto: ChannelDetailsDto): ChannelDetailsItem {
            return ChannelDetailsItem(
                isFavorite = null,
                info = ChannelDetailsInfoItem.fromDto(dto),
                eventsByDayList = emptyList(),
                playableInfo = PlayableContentInfo.fromChannelDto(dto)
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ChannelDetailsItem> {
            override fun createFromParcel(parcel: Parcel): ChannelDetailsItem = with(parcel) {
                // Named arguments are evaluated in the order written, so this order must match
                // writeToParcel; the second readInt runs only when the presence flag is nonzero.
                ChannelDetailsItem(
                    isFavorite = if (readInt() == 0) null else readInt() != 0,
                    info = readSerializable() as ChannelDetailsInfoItem,
                    eventsByDayList = Array(readInt()) { EventsByDay.CREATOR.createFromParcel(this) }.toList(),
                    playableInfo = PlayableContentInfo.CREATOR.createFromParcel(this)
                )
            }

            override fun newArray(size: Int): Array<ChannelDetailsItem?> = arrayOfNulls(size)
        }
    }
}
