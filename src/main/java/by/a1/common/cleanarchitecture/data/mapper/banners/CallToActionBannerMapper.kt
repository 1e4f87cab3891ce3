/*
 * Maps a call-to-action banner response to a model that holds only an image URL. ImageUrlResolver
 * picks that URL from the response images using the 11:1 middle banner type.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners

import by.a1.common.cleanarchitecture.data.model.banners.CallToActionBannerResponse
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBanner
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class CallToActionBannerMapper(
    private val imageUrlResolver: ImageUrlResolver
) : MapperWithNull<CallToActionBanner, CallToActionBannerResponse> {

    /**
     * All other response fields are ignored, and a null response passes null images to the
     * resolver.
     */
    override fun map(response: CallToActionBannerResponse?) =
        CallToActionBanner(imageUrl = imageUrlResolver.resolveUrl(response?.images, ImageType.MIDDLE_BANNER_11_1))
}
