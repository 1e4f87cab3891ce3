/*
 * Serves program events for the guide grid from EventsManager's cache, maps raw events to
 * EpgEventItem, and fills gaps with "unavailable" placeholder events. getPrograms looks up the
 * cached interval around the midpoint of the requested window for each channel. When asked, it
 * also starts a fetch for channels whose loaded interval does not cover both ends of the window.
 * Cache updates come in through the init subscription and are reposted on the main looper as
 * per-channel notifications. minTimestamp and maxTimestamp give the configured day range, which
 * placeholders span for intervals that have no events.
 */
package com.talnemex.leanback.guide

import android.os.Handler
import android.os.Looper
import com.talnemex.epg.ProgramDataManager
import com.talnemex.epg.items.EpgEventItem
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.entities.events.RawEventsHelper
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.RawEventItem
import by.a1.common.content.images.Image
import java.util.Date
import java.util.concurrent.TimeUnit

class GuideProgramManager : ProgramDataManager() {
    /**
     * Caps each placeholder's length, so a 10-hour gap becomes pieces of 4, 4 and 2 hours.
     */
    private val maxUnavailableLength = TimeUnit.HOURS.toMillis(4)

    /**
     * Computed once at construction from today shifted back by the configured days, so the bound
     * stays fixed for the life of this instance.
     */
    private val minTimestamp = Date(
        Day.fromTime(Date())
            .copyOffsetWithMiddleOfTheDay(
                -ConfigManager.getConfig().epgPageDaysBackward
            ).startAt.time
    )
    private val maxTimestamp = Date(
        Day.fromTime(Date())
            .copyOffsetWithMiddleOfTheDay(
                ConfigManager.getConfig().epgPageDaysForward
            ).endAt.time
    )
    private val handler = Handler(Looper.getMainLooper())

    init {
        // Posting through the main-looper handler delivers each update on the main thread,
        // whatever thread the cache emits on.
        EventsManager.cache.observeUpdatedChannelsIds().subscribeBy { channelId ->
            handler.post { notifyProgramsUpdated(channelId) }
        }
    }

    override fun getAllCachedEventsForChannel(channelId: String): List<EpgEventItem> {
        return getAllLoadedEvents(channelId)
            .map { raw -> mapEvent(raw) }
    }

    private fun getAllLoadedEvents(channelId: String): List<RawEventItem> {
        return EventsManager.cache.getAllLoadedIntervals(channelId)
            .flatMap { intervalWithEvents ->
                eventsWithUnavailableAtEdgesIfNeeded(channelId, intervalWithEvents)
            }
    }

    private fun getChannelEventsAroundTime(
        channelId: String,
        startTime: Date,
        mintInterval: Long,
        maxtInterval: Long
    ): IntervalWithEvents<RawEventItem>? {
        val intervalWithEvents = EventsManager.cache.getChannelEventsAroundTime(channelId, startTime)

        // Only an interval that exists but holds no events is replaced, with placeholders over the
        // whole configured range. A null result stays null, which yields an empty list in
        // getPrograms.
        return if (intervalWithEvents?.events?.isEmpty() == true) {
            val start = Date(mintInterval)
            val end = Date(maxtInterval)
            val items = createUnavailable(start, end, channelId)
            IntervalWithEvents(Interval(start, end), items)
        } else {
            intervalWithEvents
        }
    }

    private fun eventsWithUnavailableAtEdgesIfNeeded(
        channelId: String,
        interval: IntervalWithEvents<RawEventItem>
    ): List<RawEventItem> {
        val globalStartAt = interval.interval.start
        val globalEndAt = interval.interval.end
        // With no events, the bounds fall back to the interval edges. The clamps keep startAt at
        // or before the interval end and endAt at or after its start. For example, interval
        // 10:00–20:00 with events 12:00–18:00 gets fillers 10:00–12:00 and 18:00–20:00.
        val startAt = minOf(RawEventsHelper.findEventsMinStartTime(interval.events) ?: globalStartAt, globalEndAt)
        val endAt = maxOf(RawEventsHelper.findEventsMaxEndTime(interval.events) ?: globalEndAt, globalStartAt)
        val startFiller = when {
            globalStartAt >= startAt -> emptyList()
            else -> createUnavailable(globalStartAt, startAt, channelId)
        }
        return startFiller +
                interval.events +
                when {
                    // An interval with no events gets no filler at either end, because startAt
                    // already equals its start.
                    globalEndAt <= endAt || interval.events.isEmpty() -> emptyList()
                    else -> createUnavailable(endAt, globalEndAt, channelId)
                }
    }

    override fun getPrograms(
        channelIds: List<String>,
        startTime: Long,
        endTime: Long,
        requestMissing: Boolean
    ): Map<String, List<EpgEventItem>> {
        // Uses the midpoint of the window, so 12:00–14:00 looks up events around 13:00.
        val time = Date((startTime + endTime) / 2)
        val eventsMap = channelIds.associateWith { channelId ->
            getChannelEventsAroundTime(
                channelId, time,
                minTimestamp.time,
                maxTimestamp.time
            )
        }

        if (requestMissing) {
            val listIds = channelIds.filter {
                // A channel counts as missing when it has no cached interval or its interval lacks
                // either end of the requested window.
                eventsMap[it]?.interval?.let { loaded ->
                    loaded.containsTime(startTime) && loaded.containsTime(endTime)
                } != true
            }
            if (listIds.isNotEmpty()) {
                EventsManager.eventsFetcher.fetchEventsAroundTime(listIds, time)
            }
        }

        return eventsMap.mapValues { interval ->
            interval.value?.events?.map {
                mapEvent(
                    it
                )
            } ?: emptyList()
        }
    }

    private fun mapEvent(it: RawEventItem) = EpgEventItem(
        it.id,
        it.startAt,
        it.endAt,
        it.channelId,
        it.name,
        it.subtitle,
        it.descriptionHtml,
        Image.fromUrl(it.previewUrl),
        it
    )

    // Fills the gap with unavailable placeholders, each no longer than maxUnavailableLength
    private fun createUnavailable(
        minTimestamp: Date,
        maxTimestamp: Date,
        channelId: String
    ): List<RawEventItem> {
        val result = mutableListOf<RawEventItem>()
        // Placeholders are cut one after another from the start. For example, 09:00–19:00 gives
        // 09:00–13:00, 13:00–17:00 and 17:00–19:00. An empty or reversed range yields an empty
        // list.
        if (maxTimestamp > minTimestamp) {
            var startAt = minTimestamp.time
            while (startAt < maxTimestamp.time) {
                val length =
                    if (maxTimestamp.time - startAt < maxUnavailableLength) maxTimestamp.time - startAt
                    else maxUnavailableLength

                val endAt = startAt + length
                result.add(RawEventItem.createUnavailable(Date(startAt), Date(endAt), channelId))
                startAt = endAt
            }
        }
        return result
    }
}
