/*
 * Maps a nullable banner text block response into its model, filling missing strings with empty
 * ones and handing the ratings to the rating mapper.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners

import by.a1.common.cleanarchitecture.data.model.banners.BannerTextBlockResponse
import by.a1.common.cleanarchitecture.domain.model.banners.BannerTextBlock
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class BannerTextBlockMapper(
    private val bannerLinkedContentRatingMapper: BannerLinkedContentRatingMapper
) : MapperWithNull<BannerTextBlock, BannerTextBlockResponse> {

    /**
     * Ratings are built even for a null response, because the rating mapper turns null into a
     * rating with every score at 0f.
     */
    override fun map(response: BannerTextBlockResponse?) = BannerTextBlock(
        title = response?.title ?: "",
        subtitle = response?.subtitle ?: "",
        buttonText = response?.buttonText ?: "",
        ratings = bannerLinkedContentRatingMapper.map(response?.ratings),
        info = response?.info ?: ""
    )
}
