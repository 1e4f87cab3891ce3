/*
 * Models a timed programme on a channel, and its companion builds placeholder fillers for gaps:
 * createFillers chops a gap into back-to-back events made by filler, which isFiller later
 * recognises by their shared id.
 */
package com.talnemex.epg.items

import by.a1.common.content.images.IImageBase

import java.util.Date

import kotlin.math.min

data class EpgEventItem(
    val id: String,
    val startDate: Date,
    val endDate: Date,
    val channelId: String,
    val title: String? = null,
    val subtitle: String? = null,
    val descriptionHtml: String? = null,
    val preview: IImageBase? = null,
    val source: Any? = null
) {

    /**
     * Start is inclusive and end exclusive, so an event whose end equals millis is no longer
     * current.
     */
    fun isCurrent(millis: Long): Boolean = (millis >= startDate.time) && (millis < endDate.time)

    companion object {
        // Every filler carries this same id, so fillers differ only by channel and times.
        private const val ID_FILLER = "id_filler"
        // Longest span covered by a single filler event (4 hours)
        private const val MAX_UNAVAILABLE = 14400000L

        @JvmStatic
        fun isFiller(epgEvent: EpgEventItem): Boolean {
            return epgEvent.id == ID_FILLER
        }

        @JvmStatic
        fun filler(channelId: String, start: Long, end: Long): EpgEventItem {
            return EpgEventItem(ID_FILLER, Date(start), Date(end), channelId)
        }

        @JvmStatic
        fun createFillers(minTimestamp: Date, maxTimestamp: Date, channelId: String): List<EpgEventItem> {
            return mutableListOf<EpgEventItem>().apply {
                // An empty or inverted range returns an empty list.
                if (maxTimestamp > minTimestamp) {
                    var restStart = minTimestamp.time
                    while (restStart < maxTimestamp.time) {
                        // For example, a 10-hour gap yields fillers of 4, 4 and 2 hours, and the
                        // last one ends exactly at maxTimestamp.
                        val duration = min(maxTimestamp.time - restStart, MAX_UNAVAILABLE)
                        val restEnd = restStart + duration
                        add(filler(channelId, restStart, restEnd))
                        restStart = restEnd
                    }
                }
            }
        }
    }
}
