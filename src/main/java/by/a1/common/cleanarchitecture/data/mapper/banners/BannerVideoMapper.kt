/*
 * Maps a nullable banner video response into a BannerVideo and delegates the nested file to
 * BannerVideoFileMapper.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners

import by.a1.common.cleanarchitecture.data.model.banners.BannerVideoResponse
import by.a1.common.cleanarchitecture.domain.model.banners.BannerVideo
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class BannerVideoMapper(
    private val bannerVideoFileMapper: BannerVideoFileMapper,
) : MapperWithNull<BannerVideo, BannerVideoResponse> {
    /**
     * videoFile is built even when response is null, which gives a file filled with default values
     * instead of null.
     */
    override fun map(response: BannerVideoResponse?) = BannerVideo(
        id = response?.id ?: "",
        name = response?.name ?: "",
        type = response?.type ?: "",
        videoFile = bannerVideoFileMapper.map(response?.videoFile)
    )
}
