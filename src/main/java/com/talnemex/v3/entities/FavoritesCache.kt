/*
 * Supplies favorite ids only for item lists that hold a supported item class, either directly or
 * inside a CollectionWithItems; any other list gets a single empty set. The last emitted set is
 * kept, so a new subscriber sees it first.
 */
package com.talnemex.v3.entities

import com.talnemex.v3.items.CollectionWithItems

import kotlin.reflect.KClass

import rx.Observable

class FavoritesCache(
    private val manager: FavoritesManager,
    private val supportedItems: Set<KClass<*>>
) {
    private var lastFavorites: Set<String> = emptySet()

    fun observeFavorites(forItems: List<Any>): Observable<Set<String>> {
        return if (hasSupportedItems(forItems)) {
            // startWith reads lastFavorites when observeFavorites is called, so before any load
            // completes the first value is an empty set.
            manager.observeFavoriteIds()
                .map { it.toSet() }
                .doOnNext { lastFavorites = it }
                .startWith(lastFavorites)
        } else {
            Observable.just(emptySet())
        }
    }

    private fun hasSupportedItems(forItems: List<Any>): Boolean =
        forItems.any { supportedItems.contains(it::class) } ||
                hasCollectionWithSupportedItems(forItems)

    /**
     * Only one level of nesting is searched, and classes must match exactly, not as subclasses.
     */
    private fun hasCollectionWithSupportedItems(forItems: List<Any>): Boolean =
        forItems.filterIsInstance<CollectionWithItems>().any { collection ->
            collection.items.any { supportedItems.contains(it::class) }
        }
}
