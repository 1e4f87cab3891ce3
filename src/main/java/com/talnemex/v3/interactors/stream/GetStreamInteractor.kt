/*
 * Turns a playable content item, optionally flagged for Chromecast, into a single stream item by
 * delegating to a stream loader that each instance creates for itself.
 */
package com.talnemex.v3.interactors.stream

import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.stream.StreamLoader
import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem
import rx.Single

class GetStreamInteractor : SingleInteractor<StreamItem, GetStreamInteractor.Params> {
    private val loader = StreamLoader()

    override fun interact(params: Params): Single<StreamItem> =
            loader.loadByContentNoCache(params.content, params.isChromecast)

    data class Params(val content: PlayableContent, val isChromecast: Boolean = false)

}
