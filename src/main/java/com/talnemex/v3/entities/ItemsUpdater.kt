/*
 * Keeps UI list items in step with live state: favorite channels and movies, the event currently
 * airing on each channel, reminder flags on program events, and the stream URL being played. Each
 * public method combines five observables with combineLatest, so a freshly filled copy of the
 * items is emitted whenever any source emits, once every source has emitted at least once.
 * fillItem rebuilds each item through immutable copy calls and recurses into segment containers,
 * leaving unrecognised types unchanged. Favorites lookup can be turned off by the constructor
 * flag, and reminder flags come from the hook set in ItemsUpdaterSettings.
 */
package com.talnemex.v3.entities

import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import by.a1.common.content.events.EventsRepository
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.ContentByProductSegment
import by.a1.common.content.blocks.CurrentProgramLineItem
import by.a1.common.content.events.items.EpgInfo
import by.a1.common.content.sport.MatchInfoItem
import com.talnemex.v3.items.MatchesSegmentItem
import com.talnemex.v3.items.OnAirChannelItem
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.SegmentItem
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.items.ShortEventInChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem

import java.util.Date
import toothpick.ktp.KTP

import rx.Observable

class ItemsUpdater(
    private val updateFavorites: Boolean = true,
    private val observeStreamUrl: Observable<Pair<String, String?>>? = null //pair of content id and stream url
) {

    /**
     * Clock source for the timestamp that fillItem passes to copyWithValidType when refreshing
     * event items.
     */
    private val ntp = Ntp.getInstance(TvApplication.instance)

    /**
     * Built with the two channel item classes as its supported types; the movie cache below gets
     * the two movie item classes.
     */
    private val channelsFavoritesCache = FavoritesCache(
        manager = ChannelsFavoritesManager,
        supportedItems = setOf(ShortChannelItem::class, OnAirChannelItem::class)
    )
    private val moviesFavoritesCache = FavoritesCache(
        manager = MoviesFavoritesManager,
        supportedItems = setOf(ShortMoviePreviewItem::class, ShortMoviePosterItem::class)
    )

    /**
     * combineLatest waits until every source has emitted once. When observeStreamUrl is null, a
     * single null is emitted so the stream slot is filled. Every emission maps the original items,
     * not a previous output, so each result reflects only the latest combined state.
     */
    fun <T: Any> updateItems(items: List<T>): Observable<List<T>> {
        return Observable.combineLatest(
            observeFavoritesIfNeeded(channelsFavoritesCache, items),
            observeFavoritesIfNeeded(moviesFavoritesCache, items),
            observeCurrentEventsLoading(items),
            observeEventsIdsWithReminders(items),
            observeStreamUrl ?: Observable.just(null)
        ) { favoriteChannels, favoriteMovies, currentEvents, eventsWithRemindersIds, currentStream ->
            items.map {
                it.fillItem(
                    favoriteChannels,
                    favoriteMovies,
                    currentEvents,
                    eventsWithRemindersIds,
                    currentStream
                )
            }
        }
    }

    fun <T: Any> updateItemsInRange(items: List<T>, indices: Iterable<Int>): Observable<List<T>> {
        // Out-of-range indices are dropped and duplicates removed, so validRange[k] is the source
        // index of the k-th updated item; for a list of size 5 and indices -2..3 it becomes [0, 1,
        // 2, 3].
        val validRange = indices.filter { it in items.indices }.distinct()
        val itemsToUpdate = validRange.map { items[it] }
        return updateItems(itemsToUpdate)
            .map { updatedItems ->
                items.toMutableList().also {
                    updatedItems.forEachIndexed { index, item ->
                        it[validRange[index]] = item
                    }
                }
            }
    }

    fun <T: Any> updateItemsNearPosition(
        items: List<T>,
        position: Int,
        count: Int = 20
    ): Observable<List<T>> {
        // Both range ends are inclusive: position 30 with count 20 gives half 10 and indices
        // 20..40, which is 21 indices; an odd count of 7 gives 27..33, exactly 7.
        val half = count / 2
        return updateItemsInRange(items, (position - half)..(position + half))
    }

    /**
     * Same five-source combination as updateItems, but emits the single filled item rather than a
     * list.
     */
    fun <T: Any> updateItem(item: T): Observable<T> {
        val itemList = listOf(item)
        return Observable.combineLatest(
            observeFavoritesIfNeeded(channelsFavoritesCache, itemList),
            observeFavoritesIfNeeded(moviesFavoritesCache, itemList),
            observeCurrentEventsLoading(itemList),
            observeEventsIdsWithReminders(itemList),
            observeStreamUrl ?: Observable.just(null)
        ) { favoriteChannels, favoriteMovies, currentEvents, eventsWithRemindersIds, currentStream ->
            item.fillItem(
                favoriteChannels,
                favoriteMovies,
                currentEvents,
                eventsWithRemindersIds,
                currentStream
            )
        }
    }

    private fun observeEventsIdsWithReminders(items: List<Any>): Observable<Set<String>> {
        // With no hook set, one empty set is emitted so combineLatest can still proceed. Segments
        // are flattened one level only, unlike findChannelsIds, which recurses.
        return ItemsUpdaterSettings.observeEventsReminders?.let { observeEventsReminders ->
            items.flatMap { if (it is SegmentItem) it.items else listOf(it) }
                .mapNotNull {
                    // ProgramEventItem contributes its info and MatchInfoItem its event; a null
                    // event is dropped by mapNotNull.
                    when (it) {
                        is ProgramEventItem -> it.info
                        is ProgramEventInfoItem -> it
                        is MatchInfoItem -> it.event
                        else -> null
                    }
                }
                .let {
                    observeEventsReminders(it)
                }
        } ?: Observable.just(emptySet())
    }

    private fun <T: Any> observeFavoritesIfNeeded(
        cache: FavoritesCache,
        items: List<T>
    ): Observable<Set<String>> =
        if (updateFavorites) {
            cache.observeFavorites(items)
        } else {
            // An empty set does not skip filling: favorite flags are then computed against it and
            // end up false.
            Observable.just(emptySet())
        }

    @Suppress("UNCHECKED_CAST")
    private fun <T: Any> T.fillItem(
        favoriteChannels: Set<String>,
        favoriteMovies: Set<String>,
        currentEvents: Map<String, EpgInfo?>,
        eventsWithReminderIds: Set<String>,
        currentStream: Pair<String, String?>?
    ): T  {
        // One timestamp is taken per fillItem call and shared by every event branch, including
        // nested segment items, which call fillItem again and take their own.
        val currentDate = Date(ntp.currentTimeMillis)
        // Each branch returns a new copy and casts it back to T, which holds only while the copy
        // is of the same class as the receiver.
        return when (this) {
            is ShortChannelItem ->
                copy(favorite = favoriteChannels.contains(this.id)) as T
            is OnAirChannelItem ->
                copy(
                    channel = channel.copy(
                        favorite = favoriteChannels.contains(id)
                    ),
                    currentEvent = (currentEvents[id] as? EpgInfo.Loaded)?.event?.let {
                        // Only a Loaded schedule yields a current event; any other state leaves
                        // currentEvent null, and Unavailable additionally sets
                        // scheduleUnavailable.
                        ShortEventInChannelItem(it.id, it.name, it.startAt, it.endAt)
                    },
                    scheduleUnavailable = currentEvents[id] == EpgInfo.Unavailable,
                    streamUrl = if (id == currentStream?.first) currentStream.second else null
                ) as T
            is ProgramEventItem -> copyWithValidType(currentDate, eventsWithReminderIds.contains(id)) as T
            is CurrentProgramLineItem -> copy(
                eventItem = (currentEvents[id] as? EpgInfo.Loaded)?.event,
                channelItem = channelItem?.copy(
                    isFavorite = favoriteChannels.contains(id)
                )
            ) as T
            is ProgramEventInfoItem -> copyWithValidType(currentDate, eventsWithReminderIds.contains(id)) as T
            is MatchInfoItem -> copy(
                event = event?.copyWithValidType(currentDate, eventsWithReminderIds.contains(event?.id))
            ) as T
            is ShortMoviePreviewItem -> copy(favorite = favoriteMovies.contains(id)) as T
            is ShortMoviePosterItem -> copy(favorite = favoriteMovies.contains(id)) as T
            is SearchResultSegmentItem ->
                copy(items = items.map { it.fillItem(
                    favoriteChannels,
                    favoriteMovies,
                    currentEvents,
                    eventsWithReminderIds,
                    currentStream
                ) }) as T
            is ContentByProductSegment ->
                copy(items = items.map { it.fillItem(
                    favoriteChannels,
                    favoriteMovies,
                    currentEvents,
                    eventsWithReminderIds,
                    currentStream
                ) }) as T
            is CollectionWithItems ->
                copy(items = items.map { it.fillItem(
                    favoriteChannels,
                    favoriteMovies,
                    currentEvents,
                    eventsWithReminderIds,
                    currentStream
                ) }) as T
            is MatchesSegmentItem ->
                copy(items = items.map { it.fillItem(
                    favoriteChannels,
                    favoriteMovies,
                    currentEvents,
                    eventsWithReminderIds,
                    currentStream
                ) }) as T
            else -> this
        }
    }

    /**
     * Channel ids are deduplicated before the repository is asked for their current events; the
     * repository is looked up from the root Toothpick scope on each call.
     */
    private fun observeCurrentEventsLoading(items: List<Any>) =
        items.findChannelsIds()
            .distinct()
            .let {
                flowAsObservable { KTP.openRootScope().getInstance(EventsRepository::class.java).observeAndFetchCurrentEvents(it) }
            }

    private fun List<Any>.findChannelsIds(): List<String> =
        this.flatMap {
            // Recurses through nested SegmentItem at any depth, so channel ids inside segments get
            // current events loaded.
            when (it) {
                is OnAirChannelItem -> listOf(it.id)
                is CurrentProgramLineItem -> listOf(it.id)
                is SegmentItem -> it.items.findChannelsIds()
                else -> emptyList()
            }
        }
}
