/*
 * Holds a stub item, loads its full version on demand and exposes the full version when present,
 * otherwise the stub. loadFull picks the API call by the stub's runtime type and stores the result
 * in fullItem as a side effect. activate and deactivate start and cancel loads tied to a
 * lifecycle, while full and onFullItemLoaded share one cached load.
 */
package com.talnemex.v3.items

import by.a1.common.content.series.items.SeriesDetailsItem
import com.talnemex.api.Api
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.mvp.Activatable
import rx.Observable
import rx.Single
import rx.Subscription

class LiveItemWrapper<TItem: WithId>(val stub: TItem) : Activatable {
    var fullItem: TItem? = null
    /**
     * Cached, so however many callers subscribe, only one request is made.
     */
    val full: Single<out TItem> by lazy { loadFull().cache().toSingle() }
    var subscriptions = arrayListOf<Subscription>()

    val best: TItem
        get() = fullItem ?: stub

    val id: String
        get() = stub.id

    val needFullLoad
        get() = fullItem == null

    fun onFullItemLoaded(onSuccess: (TItem) -> Unit) {
        full.subscribeBy(onSuccess = { onSuccess(it) })
    }

    override fun activate() {
        if (needFullLoad) {
            // Starts its own request, separate from the cached one, and repeats it on each
            // activation until an item arrives.
            subscriptions.add(loadFull().subscribe())
        }
    }

    override fun deactivate() {
        subscriptions.forEach {
            it.unsubscribe()
        }
        subscriptions.clear()
    }

    /**
     * Errors fall back to the stub without touching fullItem, so subscribers never see a failure.
     * Any other type emits the stub itself, which is also stored as fullItem and ends
     * needFullLoad.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadFull(): Observable<TItem> = (when (stub) {
        is SeriesDetailsItem -> Api().getSerial(id).map { SeriesDetailsItem.fromDto(it) }
        is MovieDetailsItem -> Api().getMovie(id).map { MovieDetailsItem.fromDto(it) }
        is ChannelDetailsItem -> Api().getChannel(id).map { ChannelDetailsItem.fromDto(it) }
        else -> Observable.just(stub)
    } as Observable<TItem>).map { it.also { fullItem = it } }.onErrorReturn { stub }
}
