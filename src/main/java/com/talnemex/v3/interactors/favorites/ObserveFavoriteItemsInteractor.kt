/*
 * Turns favorite ids into loaded items, scoped to the current profile. A profile change clears the
 * cache. After that, each new id list either reuses the cache when it equals the last loaded ids,
 * or loads through getItemsByIds. While such a load runs, any previous items are emitted first.
 */
package com.talnemex.v3.interactors.favorites

import com.talnemex.cache.ProfileCache
import com.talnemex.difflist.WithId
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.FavoritesManager
import com.talnemex.v3.items.params.PaginatedByIdsParams

import rx.Observable

class ObserveFavoriteItemsInteractor<T : WithId>(
    private val favoritesManager: FavoritesManager,
    private val getItemsByIds: GetChunkInteractor<PaginatedByIdsParams, T>
) : ObservableInteractor<List<T>, NoParams> {

    private var lastProfileId: String? = null
    private var cached: List<T>? = null
    private var cachedForIds: List<String>? = null

    override fun interact(params: NoParams): Observable<List<T>> =
        ProfileCache.observeCurrentProfile()
            .map { it?.id }
            .distinctUntilChanged()
            .switchMap {
                // Only a real profile change clears cached. cachedForIds stays as it is, but a
                // null cache already blocks reuse in getCachedIfIdsMatch.
                if (lastProfileId != it) {
                    lastProfileId = it
                    cached = null
                }
                favoritesManager.observeFavoriteIds()
                    .switchMap { ids ->
                        getCachedOrLoadItemsByIds(ids)
                    }
            }

    private fun getCachedOrLoadItemsByIds(ids: List<String>) =
        getCachedIfIdsMatch(ids) ?: loadItemsByIds(ids).let { cached?.let { cache -> it.startWith(cache) } ?: it }

    private fun loadItemsByIds(ids: List<String>) =
        getItemsByIds
            .interact(PaginatedByIdsParams(ids))
            .toObservable()
            .map {
                // Keep the items in the order of the requested ids
                val idToIndex = ids.withIndex().associate { (index, id) -> id to index }
                // Items whose id is not in ids get a null key, and sortedBy puts nulls first.
                it.items.sortedBy { item -> idToIndex[item.id] }
            }
            .doOnNext { loaded ->
                cached = loaded
                // This is written only after a successful load, so cached and cachedForIds always
                // describe the same list.
                cachedForIds = ids
            }

    private fun getCachedIfIdsMatch(ids: List<String>) =
        if (ids == cachedForIds && cached != null) {
            Observable.just(cached)
        } else {
            null
        }
}
