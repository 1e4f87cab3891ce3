package com.talnemex.api

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.configs.ConfigApiInterface
import by.a1.common.configs.ConfigDto
import by.a1.common.configs.android.AndroidConfigDto
import by.a1.common.content.cards.CardDto
import by.a1.common.content.search.SearchApiInterface
import com.talnemex.v3.dto.GlobalSearchChannelDto
import com.talnemex.v3.dto.GlobalSearchVodDto
import com.talnemex.v3.items.params.PaginatedSearchParams
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.schedulers.Schedulers
import toothpick.ktp.KTP

/**
 * The older generation's REST calls. Each hands on to the by.a1 Retrofit services (the app's
 * client, server address and auth) and answers as an rx [Single] on the io scheduler.
 */
class Api {

    fun getConfig(): Single<ConfigDto?> = call { configs().config()?.data }

    fun getAndroidConfig(): Single<AndroidConfigDto?> = call { configs().androidConfig()?.data }

    private fun configs() = service(ConfigApiInterface::class.java, ClientType.NO_AUTH)

    fun getMoviesGlobalSearchResult(params: PaginatedSearchParams) = globalSearch(params, "movies", ::vodDto)

    fun getSeriesGlobalSearchResult(params: PaginatedSearchParams) = globalSearch(params, "series", ::vodDto)

    fun getChannelsGlobalSearchResult(params: PaginatedSearchParams) = globalSearch(params, "channels") {
        GlobalSearchChannelDto(it.resourceId ?: it.id, it.title, it.focusedTitle.orEmpty(), it.images, null)
    }

    /** One resource type's cards of by.a1's search (the TV search screen's), read as the older global search items. */
    private fun <T> globalSearch(params: PaginatedSearchParams, type: String, map: (CardDto) -> T): Single<List<T>> = call {
        service(SearchApiInterface::class.java, ClientType.AUTH).searchCards(params.offset, params.limit, params.query, emptyMap(), type).data.map(map)
    }

    private fun vodDto(card: CardDto) = GlobalSearchVodDto(card.resourceId ?: card.id, card.title, card.focusedTitle.orEmpty(),
        card.images, card.duration?.toLongOrNull(), card.releaseDate?.take(4)?.toIntOrNull(), card.ratings)
}

internal fun <T : Any> service(clazz: Class<T>, clientType: ClientType): T =
    KTP.openRootScope().getInstance(ApiProvider::class.java).createService(clazz, clientType)

internal fun <T> call(block: suspend () -> T): Single<T> =
    Single.fromCallable { runBlocking { block() } }.subscribeOn(Schedulers.io())
