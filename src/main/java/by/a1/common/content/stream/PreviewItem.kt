/*
 * Pairs a content id with its streams and picks one of them by multicast preference.
 */
package by.a1.common.content.stream

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PreviewItem(
    val contentId: String,
    val streams: List<StreamItem>,
) : Parcelable {
    constructor(contentId: String, stream: StreamItem) : this(
        contentId = contentId,
        streams = listOf(stream),
    )

    val id: String get() = contentId

    /**
     * Picks the first stream whose multicast flag matches, falling back to the first stream; an
     * empty streams list throws.
     */
    fun getStream(isMulticast: Boolean = false): StreamItem =
        streams.firstOrNull { it.isMulticast == isMulticast } ?: streams.first()
}
