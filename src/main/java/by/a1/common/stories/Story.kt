/*
 * Holds a story's header, event type, slug and items, converts a StoryDto into it, and writes and
 * reads it through a Parcel in a fixed field order.
 */
package by.a1.common.stories

import android.os.Parcel
import android.os.Parcelable

data class Story(
    val header: String,
    val eventType: StoryType,
    val slug: String,
    val storyItems: List<StoryItem>,
) : Parcelable {

    /**
     * Field order here must match createFromParcel; the item count is written first so the reader
     * knows how many items follow.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(header)
        eventType.writeToParcel(dest, flags)
        dest.writeString(slug)
        dest.writeInt(storyItems.size)
        storyItems.forEach { it.writeToParcel(dest, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Story> {
        override fun createFromParcel(parcel: Parcel) =
            Story(
                header = parcel.readString()!!,
                eventType = StoryType.CREATOR.createFromParcel(parcel),
                slug = parcel.readString()!!,
                storyItems = buildList {
                    repeat(parcel.readInt()) {
                        add(StoryItem.CREATOR.createFromParcel(parcel))
                    }
                }
            )

        override fun newArray(size: Int): Array<Story?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Story> = Creator()

        /**
         * Throws when event_type is null or matches no StoryType key, and returns null when no
         * item converts, so stories without items are dropped.
         */
        fun fromDto(dto: StoryDto): Story? =
            Story(
                header = dto.header,
                eventType = dto.event_type?.let { type ->
                    StoryType.values().firstOrNull { it.key == type }
                }!!,
                slug = dto.slug,
                storyItems = dto.story_items
                    .mapNotNull { StoryItem.fromDto(it) }
            )
                .takeIf { it.storyItems.isNotEmpty() }
    }
}
