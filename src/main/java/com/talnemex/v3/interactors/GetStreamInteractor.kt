package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.features.downloads.DownloadsManager
import com.talnemex.v3.entities.stream.StreamLoader
import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem
import kotlinx.coroutines.runBlocking
import rx.Single
import toothpick.ktp.KTP

class GetStreamInteractor : SingleInteractor<StreamItem, GetStreamInteractor.Params> {

    private val loader = StreamLoader()

    override fun interact(params: Params): Single<StreamItem> {
        // Downloaded streams are never used for chromecast playback
        val offlineStream =
            Single.fromCallable { runBlocking { if (params.isChromecast) null else KTP.openRootScope().getInstance(DownloadsManager::class.java).getStreamIfDownloaded(params.content.id) } }

        // The online load runs only when no download exists. The
        // downloaded stream wins over the online one. An error from either fails the result.
        return offlineStream.flatMap { offline ->
            if (offline != null) Single.just(offline)
            else loader.loadByContentNoCache(params.content, params.isChromecast)
        }
    }

    data class Params(
            val content: PlayableContent,
            val isChromecast: Boolean = false
    )

}
