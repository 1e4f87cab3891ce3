package com.talnemex.v3.interactors.pages.blocks

import by.a1.common.content.votes.VoteOfferItem
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.interactors.collections.GetCollectionItemsInteractor
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.PageBlockType
import com.talnemex.v3.items.PageItem
import rx.Observable

/**
 * Written from its callers (the older TV's and v3's BlocksPagePresenter), which existed nowhere:
 * a blocks page's collection blocks as the segments that the blocks list shows, each with its first
 * chunk of items. A loaded segment is kept for the collection's update interval, so a page shown
 * again does not load it anew; a collection whose items fail to load shows its title with no items.
 * A page with a vote offer block shows the offer in its place while the offer is not hidden.
 */
class ObserveBlocksPageStateInteractor(
    private val observeProfiles: Observable<*>? = null,
    private val loadFirstBlocksOnly: Boolean = false,
    private val observeVoteOffer: ObservableInteractor<VoteOfferItem?, NoParams>? = null
) : ObservableInteractor<List<Any>, PageItem.Blocks> {
    private val getCollectionItems = GetCollectionItemsInteractor()
    private val cache = mutableMapOf<String, Pair<Long, CollectionWithItems>>()

    override fun interact(params: PageItem.Blocks): Observable<List<Any>> {
        val voteAt = params.blocks.indexOfFirst { it.type == PageBlockType.VoteOffer }
        if (observeVoteOffer == null || voteAt < 0) return interactCollections(params)
        val collectionsBefore = params.blocks.take(voteAt).count { it.type is PageBlockType.CollectionBlock }
        return Observable.combineLatest(interactCollections(params), observeVoteOffer.interact(NoParams())) { items, offer ->
            if (offer == null) items else items.toMutableList<Any>().apply { add(collectionsBefore.coerceAtMost(size), offer) }
        }
    }

    private fun interactCollections(params: PageItem.Blocks): Observable<List<Any>> {
        val collections = params.blocks.mapNotNull { (it.type as? PageBlockType.CollectionBlock)?.collectionItem }
            .let { if (loadFirstBlocksOnly) it.take(1) else it }
        if (collections.isEmpty()) return Observable.just(emptyList())
        return Observable.from(collections).concatMap { collection ->
            cache[collection.id]?.let { Observable.just(it.second) }
                ?: getCollectionItems.interact(collection.itemsLoadingParams)
                    .map { CollectionWithItems(collection, it.items, it.nextChunkParams != null) }
                    .onErrorReturn { CollectionWithItems(collection, emptyList(), false) }
                    .doOnSuccess { cache[collection.id] = System.currentTimeMillis() to it }
                    .toObservable()
        }.toList().map { it as List<Any> }
    }

    fun removeOutdatedCollectionBlocksFromCache() {
        val now = System.currentTimeMillis()
        cache.entries.removeAll { (_, value) ->
            value.second.collection.updateIntervalSec?.let { now - value.first >= it * 1000L } ?: false
        }
    }
}
