/*
 * Loads one chunk of matches from the Api, then LoadMatchesWithBlackouts turns it into match items
 * using this interactor's helpers.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.utils.Interval
import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.items.params.MatchesParams
import rx.Single

class GetMatchesInteractor : GetChunkInteractor<MatchesParams, MatchInfoItem> {
    /**
     * Internal so that mappers such as ChannelBlackoutsChunkMapper can read the NTP time.
     */
    internal val ntp = Ntp.getInstance(TvApplication.instance)

    override fun interact(params: MatchesParams): Single<ItemsChunk<MatchesParams, MatchInfoItem>> =
        Api()
            .getMatches(params)
            .flatMap(LoadMatchesWithBlackouts(this))

    /**
     * An empty id list gives an empty result with no Api request. Otherwise channels are fetched
     * by id, converted to items and passed to ChannelsWithBlackoutsZipper.
     */
    internal fun loadChannelsWithBlackout(ids: List<String>): Single<List<Pair<ShortChannelItem, List<Interval>>>> =
        if (ids.isEmpty()) {
            Single.just(emptyList())
        } else {
            Api()
                .getAllShortChannelsByIds(ids)
                .map { it.map { dto -> ShortChannelItem.fromDto(dto) } }
                .flatMap(ChannelsWithBlackoutsZipper)
        }
}
