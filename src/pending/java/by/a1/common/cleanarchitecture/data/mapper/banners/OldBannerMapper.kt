package by.a1.common.cleanarchitecture.data.mapper.banners

import by.a1.common.cleanarchitecture.data.model.banners.OldBannerResponse
import by.a1.common.content.banners.v1.HorizontalBannerGravity
import by.a1.common.cleanarchitecture.domain.model.banners.OldBanner
import by.a1.common.content.banners.v1.VerticalBannerGravity
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class OldBannerMapper(
    private val imageUrlResolver: ImageUrlResolver
) : MapperWithNull<OldBanner, OldBannerResponse> {

    // textPosition has the form "<vertical>-<horizontal>"
    fun mapOldBanner(response: OldBannerResponse?) = OldBanner(
        id = response?.id ?: "",
        title = response?.title ?: "",
        subtitle = response?.subtitle ?: "",
        deeplink = response?.deeplink ?: "",
        imageUrl = imageUrlResolver.resolveFromTypes(response?.images, ImageType.BANNER, ImageType.BANNER_WIDE),
        verticalGravity = VerticalBannerGravity.values()
            .find { it.key == (response?.textPosition ?: "").split("-").first() } ?: VerticalBannerGravity.UNKNOWN,
        horizontalGravity = HorizontalBannerGravity.values()
            .find { it.key == (response?.textPosition ?: "").split("-").last() } ?: HorizontalBannerGravity.UNKNOWN
    )
}
