/*
 * Turns visible-range notifications into content updates. emitRange pushes a padded IntRange into
 * rangeUpdates, and observeContentUpdates hands each range, with the given content, to
 * ItemsUpdater.observeUpdates and pairs every result with its range. Subscription runs on the io
 * scheduler.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.entities.stream.PreviewStreamLoader
import com.talnemex.v3.items.ContentItem
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class ObserveRelatedUpdates(
    observeStreamUrl: Observable<PreviewStreamLoader.StreamUrl>,
    private val enabled: Boolean
) {
    private val itemsUpdater: ItemsUpdater = ItemsUpdater(false, observeStreamUrl, enabled = enabled)
    /**
     * A PublishSubject keeps no history, so ranges emitted before observeContentUpdates is
     * subscribed are never delivered.
     */
    private val rangeUpdates = PublishSubject.create<IntRange>()

    fun <T : ContentItem> observeContentUpdates(relatedContent: List<T>): Observable<Pair<IntRange, List<T>>> =
        rangeUpdates
            .D0 { range ->
                itemsUpdater.observeUpdates(relatedContent, range).map { range to it }
            }
            .subscribeOn(Schedulers.io())

    /**
     * emitRange(10, 20) emits 4..26; near the start, emitRange(0, 3) emits -6..9.
     */
    fun emitRange(first: Int, last: Int) {
        // Widen the visible range by a few items on each side
        rangeUpdates.onNext(IntRange(first - 6, last + 6))
    }

    companion object
}
