package com.talnemex.v3.entities

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.v3.entities.utils.WatchCompletedEvent
import com.talnemex.v3.items.WatchProgressInfo
import rx.Observable
import rx.Single

/**
 * The watch progresses of movies and episodes, loaded through [ApiUser.getWatchProgresses] for
 * the ids not yet held; a finished watch ([WatchCompletedEvent]) drops what is held. An id that the
 * server has no progress for is held as null.
 */
object WatchProgressCache {

    private val cache = HashMap<String, WatchProgressInfo?>()

    init {
        WatchCompletedEvent.observe().subscribe({ synchronized(cache) { cache.clear() } }, { })
    }

    fun getOrLoadProgressesWithIds(ids: List<String>): Single<Map<String, WatchProgressInfo?>> {
        val idsToLoad = synchronized(cache) { ids.filterNot { cache.containsKey(it) } }
        val load = if (idsToLoad.isEmpty() || !TokenAuthenticator.getInstance().isUserAuthorized) {
            Single.just(Unit)
        } else {
            ApiUser().getWatchProgresses(idsToLoad).map { progresses ->
                // Completed items count as fully watched.
                val loaded = progresses.associate {
                    it.resource.id to WatchProgressInfo(it.id, if (it.completed) 100 else it.percents)
                }
                synchronized(cache) { idsToLoad.forEach { id -> cache[id] = loaded[id] } }
            }
        }
        return load.map { synchronized(cache) { ids.associateWith { cache[it] } } }
    }

    /** The progresses in percents (ids without one left out), again after each finished watch. */
    fun observeProgresses(ids: List<String>): Observable<Map<String, Int>> =
        WatchCompletedEvent.observe().map { }.startWith(Unit)
            .concatMap { getOrLoadProgressesWithIds(ids).toObservable() }
            .map { progresses ->
                progresses.mapNotNull { (id, info) -> info?.let { id to it.percents } }.toMap()
            }
            .distinctUntilChanged()
}
