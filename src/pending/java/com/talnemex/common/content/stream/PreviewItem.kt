/*
 * Holds one content id with the streams available for it, and picks a stream by multicast
 * preference. The parcel layout is the id, the stream count, then each stream in StreamItem's own
 * format. CREATOR reads these back in that same order.
 */
package com.talnemex.common.content.stream

import android.os.Parcel
import android.os.Parcelable

data class PreviewItem(
    val contentId: String,
    val streams: List<StreamItem>
) : Parcelable {
    constructor(
        contentId: String,
        stream: StreamItem
    ) : this(contentId, listOf(stream))

    val id: String get() = contentId

    /**
     * Returns the first stream whose multicast flag matches the request, otherwise the first
     * stream of any kind; an empty list makes first() throw.
     */
    fun getStream(multicast: Boolean = false) = streams.firstOrNull { it.isMulticast == multicast } ?: streams.first()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(contentId)
        writeInt(streams.size)
        streams.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PreviewItem> {
            override fun createFromParcel(source: Parcel) = PreviewItem(
                contentId = source.readString()!!,
                streams = List(source.readInt()) {
                    StreamItem.CREATOR.createFromParcel(source)
                }
            )

            override fun newArray(size: Int): Array<PreviewItem?> = arrayOfNulls(size)
        }
    }
}
