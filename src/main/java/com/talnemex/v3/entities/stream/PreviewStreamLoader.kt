/*
 * Loads a channel's stream after a short delay through the cached channel path, and exposes a
 * string-pair subject seeded with an empty pair.
 */
package com.talnemex.v3.entities.stream

import java.util.concurrent.TimeUnit
import rx.Single
import rx.subjects.BehaviorSubject

class PreviewStreamLoader {

    private val streamLoader = StreamLoader()

    val streamSubject = BehaviorSubject.create<Pair<String, String>>("" to "")

    fun loadByChannelId(id: String) = loadByChannelId(id, streamRequestDelay)

    /**
     * The delay runs first, so the load starts requestDelay milliseconds after subscription, 300
     * by default.
     */
    fun loadByChannelId(id: String, requestDelay: Long) = Single.just(Unit)
        .delay(requestDelay, TimeUnit.MILLISECONDS)
        .flatMap { streamLoader.loadByChannelIdWithCache(id) }

    fun observe() = streamSubject.asObservable()

    companion object {
        private const val streamRequestDelay = 300L
    }
}
