/*
 * Immutable state for the archive screen, holding one row per channel and a loading flag.
 * withMergedChannelsAndEvents rebuilds the rows from a fresh channel list. A channel with events
 * gets a row made of its channel item followed by events picked with listOfFirst. A channel
 * without events keeps its previous row's items, found by id, and the result is returned as a
 * copy.
 */
package com.talnemex.androidtv.items

import com.talnemex.kotlin.extensions.view.list.listOfFirst
import com.talnemex.leanback.utils.DateUtils
import com.talnemex.v3.items.OnAirChannelItem
import by.a1.common.content.events.items.PeriodItem
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.base.WithContentIdentity

import java.util.concurrent.TimeUnit

data class ArchiveState(val channels: List<ArchiveChannelItem> = mutableListOf(), val isLoading: Boolean = false) {

    /**
     * Rebuilt on every access, and with duplicate ids the last row wins.
     */
    val channelsMap: Map<String, ArchiveChannelItem>
        get() = channels.associateBy { it.id }

    fun withMergedChannelsAndEvents(
        channels: List<OnAirChannelItem>,
        events: Map<String, List<ProgramEventInfoItem>>,
        loading: Boolean? = null
    ): ArchiveState {


        // Row order follows the incoming list, and channels missing from it are dropped.
        val updatedChannels = channels.map { channel ->
            events[channel.id]?.let {
                createArchiveChannelItemWithEvents(channel, it)
            } ?: createArchiveChannelItemWithChannel(channel)
        }
        // A null loading value keeps the current flag.
        return copy(channels = updatedChannels, isLoading = loading ?: this.isLoading)
    }

    private fun createArchiveChannelItemWithEvents(
        channel: OnAirChannelItem,
        events: List<ProgramEventInfoItem>
    ): ArchiveChannelItem {
        val hasMoreItems = hasMore(channel.channel, events)
        return ArchiveChannelItem(
            listOfNotNull<WithContentIdentity>(channel, *events.listOfFirst(EVENTS_IN_ROW).toTypedArray()),
            channel,
            hasMoreItems
        )
    }

    // Keeps the previously loaded items of the channel, if any
    private fun createArchiveChannelItemWithChannel(channel: OnAirChannelItem): ArchiveChannelItem {
        val oldItem = channelsMap[channel.id]
        // With no earlier row, the row holds only the channel item and hasMoreItems is false.
        val hasMoreItems = oldItem?.hasMoreItems ?: false
        return ArchiveChannelItem(
            items = oldItem?.items ?: listOf(channel),
            channel = channel,
            hasMoreItems = hasMoreItems
        )
    }

    /**
     * A catchup value of 0 or null always gives false; with catchup, 12 events gives true (12 >
     * 10), and 8 events gives true only if the catchup reaches past midnight.
     */
    private fun hasMore(onAirChannel: ShortChannelItem, events: List<ProgramEventInfoItem>) =
        (onAirChannel.catchupPeriod?.value ?: 0) > 0 &&
                (events.size > EVENTS_IN_ROW || catchupContinuesYesterday(onAirChannel.catchupPeriod))

    private fun catchupContinuesYesterday(catchupPeriod: PeriodItem?) =
        catchupPeriod != null && catchupPeriod.toTimeInterval(TimeUnit.MILLISECONDS) > DateUtils.timeSinceMidnight()

    companion object {
        private const val EVENTS_IN_ROW = 10
    }
}
