/*
 * Wraps the banner API calls and turns each page response into an ItemsChunk for incremental
 * loading. Each method passes its id with the offset and limit from PaginationParams to the API.
 * It then gives the response to ApiUtils.mapResponseToChunk, along with a lambda that builds the
 * next page's params and a mapper from DTO to item.
 */
package by.a1.common.content.banners

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.content.banners.items.BigBannerItem
import by.a1.common.content.banners.items.MiddleBannerItem
import by.a1.common.content.banners.v1.BannerV1Item

import by.a1.common.incrementallist.ItemsChunk

import toothpick.InjectConstructor

/**
 * Toothpick supplies the API interface through the constructor.
 */
@InjectConstructor
class BannersRepository(
    private val bannersApi: BannersApiInterface
) {

    suspend fun getBannersV1(
        pageId: String,
        params: PaginationParams
    ): ItemsChunk<PaginationParams, BannerV1Item> {
        val response = bannersApi.getBanners(pageId, params.offset, params.limit)
        return ApiUtils.mapResponseToChunk(
            response,
            params,
            { next -> copy(offset = next) },
            { BannerV1Item.fromDto(pageId, it) }
        )
    }

    suspend fun getMiddleBanners(
        blockId: String,
        params: PaginationParams
    ): ItemsChunk<PaginationParams, MiddleBannerItem> {
        val response = bannersApi.getMiddleBannersV4(blockId, params.offset, params.limit)
        return ApiUtils.mapResponseToChunk(
            response,
            params,
            { next -> copy(offset = next) },
            { MiddleBannerItem.fromDto(it) }
        )
    }

    suspend fun getBigBanners(
        blockId: String,
        params: PaginationParams
    ): ItemsChunk<PaginationParams, BigBannerItem> {
        val response = bannersApi.getBigBannersV4(blockId, params.offset, params.limit)
        return ApiUtils.mapResponseToChunk(
            response,
            params,
            { next -> copy(offset = next) },
            { BigBannerItem.fromDto(it) }
        )
    }
}
