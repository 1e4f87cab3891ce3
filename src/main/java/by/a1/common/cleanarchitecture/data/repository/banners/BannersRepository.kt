/*
 * Repository contract for loading a page of banners, either by banner type and block or by block
 * alone; both return Any?, so the interface leaves the result shape to the implementation.
 */
package by.a1.common.cleanarchitecture.data.repository.banners

import by.a1.common.api.meta.Pagination
import by.a1.common.cleanarchitecture.data.model.banners.BannerType

interface BannersRepository {
    suspend fun getBanners(
        bannerType: BannerType,
        bannersBlock: String,
        paginationParams: Pagination
    ): Any?

    suspend fun getOldBanners(
        bannersBlock: String,
        paginationParams: Pagination
    ): Any?
}
