package com.talnemex.globalsearch

// TEMPORARY (until the api branch ends): moves into com.talnemex.api.Api as members.
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.cards.CardDto
import by.a1.common.content.search.SearchApiInterface
import com.talnemex.api.Api
import com.talnemex.api.call
import com.talnemex.api.service
import com.talnemex.v3.dto.GlobalSearchChannelDto
import com.talnemex.v3.dto.GlobalSearchVodDto
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Single

    fun Api.getMoviesGlobalSearchResult(params: PaginatedSearchParams) = globalSearch(params, "movies", ::vodDto)

    fun Api.getSeriesGlobalSearchResult(params: PaginatedSearchParams) = globalSearch(params, "series", ::vodDto)

    fun Api.getChannelsGlobalSearchResult(params: PaginatedSearchParams) = globalSearch(params, "channels") {
        GlobalSearchChannelDto(it.resourceId ?: it.id, it.title, it.focusedTitle.orEmpty(), it.images, null)
    }

    /** One resource type's cards of by.a1's search (the TV search screen's), read as the older global search items. */
    private fun <T> globalSearch(params: PaginatedSearchParams, type: String, map: (CardDto) -> T): Single<List<T>> =
        call { service(SearchApiInterface::class.java, ClientType.AUTH).searchCards(params.offset, params.limit, params.query, emptyMap(), type).data.map(map) }

    private fun vodDto(card: CardDto) = GlobalSearchVodDto(card.resourceId ?: card.id, card.title, card.focusedTitle.orEmpty(),
        card.images, card.duration?.toLongOrNull(), card.releaseDate?.take(4)?.toIntOrNull(), card.ratings)
