package by.a1.common.cleanarchitecture.domain.repositoryimpl.banners

import by.a1.common.api.meta.Pagination
import by.a1.common.cleanarchitecture.data.mapper.banners.BannerMapper
import by.a1.common.cleanarchitecture.data.mapper.banners.OldBannerMapper
import by.a1.common.cleanarchitecture.data.model.banners.BannerType
import by.a1.common.cleanarchitecture.data.model.banners.toParamsMap
import by.a1.common.cleanarchitecture.data.repository.banners.BannersApi
import by.a1.common.cleanarchitecture.data.repository.banners.BannersRepository
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.safeApiResult
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import toothpick.InjectConstructor

/** Banners of a page block from BannersApi: the current kinds (`/v4`) and the old ones (`/v1`). */
@InjectConstructor
class BannersRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val oldBannerMapper: OldBannerMapper,
    private val bannerMapper: BannerMapper,
) : BannersRepository {

    private fun api() = apiProvider.createService(BannersApi::class.java, ClientType.AUTH_CACHE)

    override suspend fun getBanners(
        bannerType: BannerType,
        bannersBlock: String,
        paginationParams: Pagination
    ): Result<Any> = when (val result = safeApiResult {
        api().getBanners(
            bannerType.toParamsMap().mapValues { it.value.toString() },
            bannersBlock,
            paginationParams.offset,
            paginationParams.limit
        )
    }) {
        is Result.Success -> Result.Success(result.data.data.map { bannerMapper.map(it, bannerType) }, result.data.meta.pagination)
        is Result.Failure -> result
    }

    override suspend fun getOldBanners(bannersBlock: String, paginationParams: Pagination): Result<Any> =
        when (val result = safeApiResult { api().getOldBanners(bannersBlock, paginationParams.offset, paginationParams.limit) }) {
            is Result.Success -> Result.Success(result.data.data.map(oldBannerMapper::map), result.data.meta.pagination)
            is Result.Failure -> result
        }
}
