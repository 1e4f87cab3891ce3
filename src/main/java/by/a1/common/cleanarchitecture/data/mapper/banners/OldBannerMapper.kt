/*
 * Maps a nullable legacy banner response into OldBanner. Strings default to empty, and
 * ImageUrlResolver is asked for a banner image or a wide banner image, in that order. textPosition
 * is split on dashes to choose separate vertical and horizontal gravities.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners

import by.a1.common.cleanarchitecture.data.model.banners.OldBannerResponse
import by.a1.common.content.banners.v1.BannerV1Item.HorizontalBannerGravity
import by.a1.common.cleanarchitecture.domain.model.banners.OldBanner
import by.a1.common.content.banners.v1.BannerV1Item.VerticalBannerGravity
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

/**
 * Vertical gravity matches the first dash-separated part and horizontal gravity matches the last,
 * so "top-left" gives "top" and "left". A value with no dash, such as "center", is compared whole
 * for both gravities. The middle part of "a-b-c" is ignored. When a part matches no enum value,
 * that gravity is null.
 */
@InjectConstructor
class OldBannerMapper(
    private val imageUrlResolver: ImageUrlResolver
) : MapperWithNull<OldBanner, OldBannerResponse> {

    // textPosition has the form "<vertical>-<horizontal>"
    override fun map(response: OldBannerResponse?) = OldBanner(
        id = response?.id ?: "",
        title = response?.title ?: "",
        subtitle = response?.subtitle ?: "",
        deeplink = response?.deeplink ?: "",
        imageUrl = imageUrlResolver.resolveFromTypes(response?.images, arrayOf(ImageType.BANNER, ImageType.BANNER_WIDE)),
        verticalGravity = VerticalBannerGravity.values()
            .find { it.value == (response?.textPosition ?: "").split("-").first() },
        horizontalGravity = HorizontalBannerGravity.values()
            .find { it.value == (response?.textPosition ?: "").split("-").last() }
    )
}
