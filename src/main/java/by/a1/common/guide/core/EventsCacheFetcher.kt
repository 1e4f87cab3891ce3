package by.a1.common.guide.core

import by.a1.common.features.difflist.WithId
import by.a1.common.guide.core.data.EventsParams
import by.a1.common.guide.core.data.Interval
import by.a1.common.guide.core.data.IntervalWithEvents
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class EventsCacheFetcher<TRawEvent : WithId>
internal constructor(
  private val eventsLoader: suspend (EventsParams) -> List<TRawEvent> = { emptyList() },
  private val minTime: Long,
  private val maxTime: Long,
  private val cache: EventsCacheInterface<TRawEvent>,
  private val secondaryCache: EventsCacheInterface<TRawEvent>?,
) {
  // This is the upper bound for a single load. Centred windows reach 6 hours on each side of the
  // time.
  private val maxIntervalMillis = TimeUnit.HOURS.toMillis(12)

  private val edgeEventCount = 2

  /**
   * Retrieves a flow of channel events around a specified time.
   *
   * @param channelsIds List of channel identifiers.
   * @param time Target time around which events are fetched.
   * @return Flow emitting maps of channel IDs to their events.
   */
  fun eventsAroundTimeFlow(
    channelsIds: List<String>,
    time: Date,
  ): Flow<Map<String, List<TRawEvent>?>> {
    // transformLatest cancels an unfinished fetch when the cache emits again. The cached map is
    // emitted before the fetch starts, and runCatching keeps a failed fetch from ending the flow.
    return cache.eventsAroundTimeFlow(channelsIds, time).transformLatest { channelsData ->
      emit(channelsData)
      runCatching {
        coroutineScope {
          launch {
            // Only channels with a null cached value are fetched. Channels that already have data
            // are left as they are.
            val missedChannelsIds = channelsData.filterValues { it == null }.keys.toList()
            fetchEventsAroundTime(missedChannelsIds, time)
          }
        }
      }
    }
  }

  /**
   * Fetches events around a specified time for given channels.
   *
   * @param channelsIds List of channel identifiers.
   * @param time Target time around which events are fetched.
   */
  suspend fun fetchEventsAroundTime(channelsIds: List<String>, time: Date) {
    // The loads run concurrently, but this supervisorScope returns only after all of them have
    // finished. Secondary cache data of reloaded channels is saved even if a load failed; that
    // failure is rethrown here before any loaded data is saved.
    val (notLoaded, loading) = loadPendingEvents(channelsIds, time)
    cache.saveChannelsEvents(notLoaded)

    // Every Deferred is already complete at this point, so awaitAll only collects the results.
    val loaded = loading.awaitAll()
    secondaryCache?.saveChannelsEvents(loaded)
    cache.saveChannelsEvents(loaded)
  }

  /**
   * Calculates intervals that need to be loaded for a channel.
   *
   * @param channelId Identifier of the channel.
   * @param start Start of the target interval.
   * @param end End of the target interval.
   * @return List of intervals to load.
   */
  private suspend fun findIntervalsToLoad(
    channelId: String,
    start: Date,
    end: Date,
  ): List<Interval> {
    val cachedIntervals = cache.getLoadedIntervals(channelId).sortedBy { it.start }
    val intervalsToLoad = mutableListOf<Interval>()

    // Adds the gap clipped to the target interval
    val addClippedInterval: (Date, Date) -> Unit = { clippedStart, clippedEnd ->
      val interval =
        Interval(start = clippedStart.coerceAtLeast(start), end = clippedEnd.coerceAtMost(end))
      if (interval.start.before(interval.end)) intervalsToLoad.add(interval)
    }

    // The cursor walks the sorted cached intervals and records each uncovered stretch. For a
    // target of 10..20 with cache [8..12] and [15..17], the gaps are 12..15 and 17..20.
    var cursor = start
    for (interval in cachedIntervals) {
      if (!interval.start.before(end)) break
      if (cursor.before(interval.start)) {
        addClippedInterval(cursor, interval.start)
      }
      cursor = interval.end
    }

    if (cursor.before(end)) {
      addClippedInterval(cursor, end)
    }

    return intervalsToLoad
  }

  /**
   * Returns the index of the event closest to the specified time.
   *
   * @param events List of events to search.
   * @param selectedTime Target time.
   * @return Index of the nearest event, or null if none was found.
   */
  fun getNearestEventPosition(events: List<TRawEvent>, selectedTime: Date): Int? {
    return cache.findNearestEventPosition(events, selectedTime)
  }

  /**
   * Returns the cached events of a channel around a specified time.
   *
   * @param channelId Identifier of the channel.
   * @param time Target time.
   * @return Cached interval with events, or null if nothing is cached.
   */
  suspend fun getChannelEventsAroundTime(
    channelId: String,
    time: Date,
  ): IntervalWithEvents<TRawEvent>? {
    return cache.getChannelEventsAroundTime(channelId, time)
  }

  /**
   * Finds the gap between cached intervals that contains the specified time.
   *
   * @param channelId Identifier of the channel.
   * @param time Target time.
   * @return Interval to load, or null if the time is already cached.
   */
  private suspend fun getIntervalIfMissedInCache(channelId: String, time: Date): Interval? {
    val loadedIntervals = cache.getLoadedIntervals(channelId)

    // Check if the time is within any loaded interval
    if (loadedIntervals.any { it.containsTime(time) }) {
      return null
    }

    // Find the nearest loaded intervals
    val intervalStart =
      loadedIntervals.filter { it.end < time }.maxByOrNull { it.end }?.end ?: Date(0)
    val intervalEnd =
      loadedIntervals.filter { it.start > time }.minByOrNull { it.start }?.start
        ?: Date(Long.MAX_VALUE)

    // If the gap is invalid, return null
    if (intervalStart >= intervalEnd) {
      return null
    }

    // Return the gap as the interval to load
    return Interval(start = intervalStart, end = intervalEnd)
  }

  /** Returns the adjacent interval to load when the time is near an edge of the cached events. */
  private suspend fun getIntervalIfPositionedAtEdge(channelId: String, time: Date): Interval? {
    val cachedEvents = cache.getChannelEventsAroundTime(channelId, time) ?: return null

    val selectedIndex = cache.findNearestEventPosition(cachedEvents.events, time) ?: return null
    val currentInterval = cachedEvents.interval

    // Near either end of the cached events, the next 12 hours beyond that edge are loaded. With 10
    // events, indexes 0–1 load before the start and indexes 8–9 load after the end. The start check
    // runs first, so it wins on short lists.
    return when {
      selectedIndex < edgeEventCount -> {
        Interval(
          start = currentInterval.start.time - maxIntervalMillis,
          end = currentInterval.start.time,
        )
      }
      (cachedEvents.events.size - 1 - selectedIndex) < edgeEventCount -> {
        Interval(
          start = currentInterval.end.time,
          end = currentInterval.end.time + maxIntervalMillis,
        )
      }
      else -> null // Middle of the cache
    }
  }

  /**
   * Retrieves or loads events for a channel within a specified interval.
   *
   * @param channelId Identifier of the channel.
   * @param start Start of the target interval.
   * @param end End of the target interval.
   * @return List of events within the interval.
   */
  suspend fun getOrLoadEventsByInterval(
    channelId: String,
    start: Date,
    end: Date,
  ): List<TRawEvent> {
    val events = cache.getChannelEventsInRange(channelId, start, end)

    val intervalsToLoad = findIntervalsToLoad(channelId, start, end)
    // Gaps are loaded one after another, and each one is saved to both caches before the next
    // starts.
    for (interval in intervalsToLoad) {
      val params =
        EventsParams(endsAfter = interval.start, startsBefore = interval.end, channelId = channelId)
      val loadedEvents: List<TRawEvent> = eventsLoader(params)
      cache.saveEvents(channelId, interval, loadedEvents)
      secondaryCache?.saveEvents(channelId, interval, loadedEvents)
    }

    val updatedEvents = mutableListOf<TRawEvent>()
    cache.getChannelEventsInRange(channelId, start, end).forEach {
      updatedEvents.addAll(it?.events ?: emptyList())
    }
    // The cached ranges can return the same event more than once, so duplicates are dropped by id
    // and the first occurrence is kept.
    return updatedEvents.distinctBy { it.id }
  }

  private suspend fun loadEvents(
    channelId: String,
    interval: Interval,
  ): EventsCacheInterface.LoadedInterval<TRawEvent> {
    val loadedEvents =
      eventsLoader(
        EventsParams(endsAfter = interval.start, startsBefore = interval.end, channelId = channelId)
      )
    return EventsCacheInterface.LoadedInterval(channelId = channelId, interval, loadedEvents)
  }

  private fun clampToRange(time: Date) = time.time.coerceAtMost(maxTime).coerceAtLeast(minTime)

  /** Clamps the interval to the allowed range and limits it to [maxIntervalMillis] around [time]. */
  private fun calculateLoadInterval(time: Date, interval: Interval): Interval? {
    val timestamp = time.time

    val start = clampToRange(interval.start)
    val end = clampToRange(interval.end)
    val length = end - start

    // A range that lies wholly outside minTime..maxTime collapses to zero length, so nothing is
    // loaded.
    if (length <= 0) return null

    if (length <= maxIntervalMillis) {
      return Interval(start, end)
    } else {
      // Longer ranges are cut to 12 hours. With a range of 0h..48h, time 45h gives 36h..48h and
      // time 20h gives 14h..26h. A time outside the range falls into one of the first two
      // branches, so the result always stays within start..end.
      return when {
        end - timestamp < maxIntervalMillis / 2 -> {
          Interval(end - maxIntervalMillis, end)
        }
        timestamp - start < maxIntervalMillis / 2 -> {
          Interval(start, start + maxIntervalMillis)
        }
        else -> {
          Interval(
            timestamp - maxIntervalMillis / 2,
            timestamp + maxIntervalMillis / 2,
          )
        }
      }
    }
  }

  /**
   * Collects events already held by the secondary cache and starts loading the intervals that are
   * still missing or outdated.
   */
  private suspend fun loadPendingEvents(
    channelsIds: List<String>,
    time: Date,
  ): Pair<
    List<EventsCacheInterface.LoadedInterval<TRawEvent>>,
    List<Deferred<EventsCacheInterface.LoadedInterval<TRawEvent>>>,
  > =
    supervisorScope {
      val notLoaded = mutableListOf<EventsCacheInterface.LoadedInterval<TRawEvent>>()
      // A set, so a channel queued by both checks below is loaded only once, because its pair is
      // identical.
      val pending = mutableSetOf<Pair<String, Interval>>()

      for (channelId in channelsIds) {
        val intervalToLoad =
          getIntervalIfMissedInCache(channelId, time)
            ?: getIntervalIfPositionedAtEdge(channelId, time)
            ?: continue

        val calculatedInterval = calculateLoadInterval(time, intervalToLoad) ?: continue

        val secondaryCacheCachedEvents = secondaryCache?.getChannelEventsAroundTime(channelId, time)
        // Data from the secondary cache is used immediately. A network load is still queued when
        // that data is not actual for the interval. Without a secondary cache, the interval is
        // always loaded.
        if (secondaryCacheCachedEvents != null) {
          notLoaded.add(
            EventsCacheInterface.LoadedInterval(
              channelId,
              secondaryCacheCachedEvents.interval,
              secondaryCacheCachedEvents.events,
            )
          )
        } else {
          pending.add(channelId to calculatedInterval)
        }

        if (
          secondaryCache != null &&
            !secondaryCache.isDataActual(channelId, calculatedInterval)
        ) {
          pending.add(channelId to calculatedInterval)
        }
      }

      // Secondary cache data of channels that are not loaded again is shown before the loads
      // start. Data being reloaded waits, as the save restarts the flows that fetch.
      val (reloaded, actual) =
        notLoaded.partition { loaded -> pending.any { it.first == loaded.channelId } }
      cache.saveChannelsEvents(actual)
      val loading =
        pending.map { (channelId, interval) ->
          async { loadEvents(channelId = channelId, interval = interval) }
        }

      reloaded to loading
    }

  /**
   * Observes the cached data around [time] for [channelsIds] and maps the data of each channel
   * with [getInfo]. When [channelsFilterPredicate] selects channels, their events are fetched
   * first and the mapped data is emitted afterwards.
   *
   * @param channelsIds List of channel identifiers.
   * @param time Target time.
   * @param getInfo Maps the cached data of a channel and the time in milliseconds to the info.
   * @param channelsFilterPredicate Selects the channels whose events have to be fetched.
   * @return A [Flow] of maps from channel IDs to the computed info.
   */
  fun <TComputedInfo> observeAndFetchTransformedInfoByTime(
    channelsIds: List<String>,
    time: Date,
    getInfo: (IntervalWithEvents<TRawEvent>?, Long) -> TComputedInfo?,
    channelsFilterPredicate: (String, Map<String, TComputedInfo?>) -> Boolean,
  ): Flow<Map<String, TComputedInfo?>> =
    cache.loadedIntervalsAroundTimeFlow(channelsIds, time).transformLatest { events ->
      val data =
        events.entries.associate { (channel, loadedData) ->
          channel to getInfo(loadedData, time.time)
        }

      val channelsToLoad =
        channelsIds.filter { channelsFilterPredicate(it, data) }

      // The mapped data is emitted only after the selected channels have been fetched. A failed
      // fetch ends the flow, because nothing here catches it. A new cache emission cancels the
      // wait.
      if (channelsToLoad.isNotEmpty()) {
        emitAll(
          flow {
            fetchEventsAroundTime(channelsToLoad, time)
            emit(Unit)
          }.map {
            data
          }
        )
      } else {
        emitAll(flowOf(data))
      }
    }
}
