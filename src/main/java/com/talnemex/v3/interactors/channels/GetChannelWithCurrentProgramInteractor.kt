/*
 * Builds a CurrentProgramLineItem that pairs a channel's details with the EPG event airing at the
 * NTP-reported current time. Channel details come from ChannelsDetailsCache. ChannelProgramLoader
 * then asks EventsRepository for the event at that moment, drops null results and wraps the
 * remaining event together with the block title from Params.
 */
package com.talnemex.v3.interactors.channels

import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.cache.ChannelsDetailsCache
import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.content.events.EventsRepository
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.blocks.CurrentProgramLineItem
import by.a1.common.content.events.items.EpgInfo
import by.a1.common.content.events.items.RawEventItem
import rx.Observable
import toothpick.ktp.KTP
import rx.Single
import rx.functions.Func1
import java.util.Date

class GetChannelWithCurrentProgramInteractor : SingleInteractor<CurrentProgramLineItem, GetChannelWithCurrentProgramInteractor.Params> {
    /**
     * Supplies the moment passed to the event lookup in ChannelProgramLoader.
     */
    private val ntp = Ntp.getInstance(TvApplication.instance)
    override fun interact(params: Params): Single<CurrentProgramLineItem> {
        return ChannelsDetailsCache[params.channelId]
            .flatMap(ChannelProgramLoader(params))
    }

    private fun loadEvent(channelId: String, time: Date): Observable<RawEventItem?> {
        // Converts the repository flow to an Observable and maps each emitted map to this
        // channel's event, or to null when the entry is missing or not in the Loaded state.
        return flowAsObservable { KTP.openRootScope().getInstance(EventsRepository::class.java).observeAndFetchEpgInfoByTime(listOf(channelId), time) }.map {
            (it[channelId] as? EpgInfo.Loaded)?.event
        }
    }

    private inner class ChannelProgramLoader(private val mParams: Params) :
        Func1<ChannelDetailsItem, Single<CurrentProgramLineItem>> {

        override fun call(channelItem: ChannelDetailsItem): Single<CurrentProgramLineItem> {
            // toSingle needs the filtered stream to emit exactly one event and then complete; a
            // stream that completes empty ends in an error.
            return loadEvent(
                channelItem.id,
                ntp.currentTime
            )
                .filter { it != null }
                .map(ChannelWithProgramMapper(channelItem))
                .toSingle()
        }

        private inner class ChannelWithProgramMapper internal constructor(private val channelItem: ChannelDetailsItem) :
            Func1<RawEventItem?, CurrentProgramLineItem> {
            // Null events are filtered out before mapping
            override fun call(item: RawEventItem?): CurrentProgramLineItem {
                return CurrentProgramLineItem(mParams.blockTitle, channelItem, item!!)
            }
        }
    }

    /**
     * channelId selects the cache entry, and blockTitle is copied into the resulting item.
     */
    data class Params(
        val channelId: String,
        val blockTitle: String
    )
}
