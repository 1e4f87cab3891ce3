/*
 * Tracks the event airing on the selected channel at a moment shifted from now. The channel id and
 * offset are pushed in through onContentChanged and onOffsetFromNowChanged. interact combines them
 * with a one-minute ticker, and every new channel and time pair switches to a fresh repository
 * query, dropping the previous one. Nothing is emitted until onContentChanged has been called,
 * because the channel subject starts empty.
 */
package com.talnemex.v3.interactors.events

import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import by.a1.common.content.events.EventsRepository
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import by.a1.common.content.ContentIdentity
import by.a1.common.content.events.items.EpgInfo
import by.a1.common.content.events.items.RawEventItem
import rx.Observable
import toothpick.ktp.KTP
import rx.subjects.BehaviorSubject
import java.util.Date
import java.util.concurrent.TimeUnit

class ObserveCurrentEventInteractor : ObservableInteractor<RawEventItem?, NoParams> {
    /**
     * Starts with no value; a null entry stands for content that is not a channel.
     */
    private val channelIdSubject = BehaviorSubject.create<String>()
    /**
     * The offset is added directly to currentTimeMillis, so it is in milliseconds and starts at
     * zero.
     */
    private val offsetFromNowSubject = BehaviorSubject.create<Int>(0)

    /**
     * Holds the value most recently produced for the current pair, set before the final
     * distinctUntilChanged filters repeats.
     */
    internal var lastEvent: RawEventItem? = null

    private val ntp = Ntp.getInstance(TvApplication.instance)

    @Suppress("RemoveExplicitTypeArguments")
    override fun interact(params: NoParams): Observable<RawEventItem?> {
        // The inner combineLatest recomputes the target time on each tick or offset change, and
        // its distinctUntilChanged passes only a changed date on.
        return Observable.combineLatest(
                channelIdSubject.distinctUntilChanged(),
                Observable.combineLatest(
                        offsetFromNowSubject.distinctUntilChanged(),
                        Observable.interval(0, 1, TimeUnit.MINUTES)
                ) { offset, _ -> Date(ntp.currentTimeMillis + offset) }
                        .distinctUntilChanged(),
                { channelId, time -> channelId to time }
        )
                .onBackpressureLatest()
                .switchMap { (channelId: String?, time) ->
                    if (channelId == null) {
                        // Non-channel content yields a single null, so observers clear the current
                        // event.
                        Observable.just<RawEventItem?>(null)
                    } else {
                        loadEvent(channelId, time)
                    }
                            .doOnNext { lastEvent = it }
                }
                .distinctUntilChanged()
    }

    internal fun loadEvent(channelId: String, time: Date): Observable<RawEventItem?> {
        // Only an EpgInfo.Loaded entry for this channel yields an event; a missing entry or any
        // other state maps to null.
        return flowAsObservable { KTP.openRootScope().getInstance(EventsRepository::class.java).observeAndFetchEpgInfoByTime(listOf(channelId), time) }
                .map { map ->
                    (map[channelId] as? EpgInfo.Loaded)?.event
                }
    }

    fun onContentChanged(content: ContentIdentity?) {
        // Any content that is null or not a channel pushes null.
        channelIdSubject.onNext(content?.takeIf { it.isChannel }?.id)
    }

    fun onOffsetFromNowChanged(offsetFromNow: Int) {
        offsetFromNowSubject.onNext(offsetFromNow)
    }
}
