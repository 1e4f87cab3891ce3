/*
 * Builds the banner domain model from a nullable response. The text block, timer and video parts
 * go to their own mappers, and the image goes to ImageUrlResolver. The banner type only decides
 * which image types are requested, and every other field is mapped the same way for every type.
 * Each missing value gets a default or stays null, so even a null response yields a Banner.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners

import by.a1.common.cleanarchitecture.data.model.banners.BannerResponse
import by.a1.common.cleanarchitecture.data.model.banners.BannerType
import by.a1.common.cleanarchitecture.domain.model.banners.Banner
import by.a1.common.cleanarchitecture.domain.model.banners.BannerTextBlockPosition
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import java.util.concurrent.TimeUnit
import toothpick.InjectConstructor

@InjectConstructor
class BannerMapper(
    private val bannerTextBlockMapper: BannerTextBlockMapper,
    private val bannerTimerMapper: BannerTimerMapper,
    private val bannerVideoMapper: BannerVideoMapper,
    private val imageUrlResolver: ImageUrlResolver
) : MapperWithNull<Banner, BannerResponse> {

    /** The plain mapper form resolves the image of a big banner. */
    override fun map(response: BannerResponse?): Banner = map(response, BannerType.BIG)

    /**
     * The image URL is resolved first and then passed to buildBanner together with the response.
     */
    fun map(response: BannerResponse?, bannerType: BannerType): Banner =
        buildBanner(response, resolveImageUrl(response, bannerType))

    private fun resolveImageUrl(response: BannerResponse?, type: BannerType): String? = when (type) {
        BannerType.BIG -> imageUrlResolver.resolveUrl(response?.images, ImageType.BIG_BANNER_21_9)
        // Middle banners pass two image types to resolveFromTypes, with 8:1 listed before 3:1.
        BannerType.MIDDLE -> imageUrlResolver.resolveFromTypes(
            response?.images,
            arrayOf(ImageType.MIDDLE_BANNER_8_1,
            ImageType.MIDDLE_BANNER_3_1)
        )
    }

    /**
     * rotationDelayS is in seconds and is converted to milliseconds, so 5 becomes 5000, and a
     * missing delay stays null. The video is mapped only when its id is non-null and not blank,
     * otherwise it is null. A text position that matches no enum key gives UNKNOWN.
     */
    private fun buildBanner(response: BannerResponse?, imageUrl: String?) = Banner(
        id = response?.id ?: "",
        imageUrl = imageUrl,
        deeplink = response?.deeplink ?: "",
        imageTitle = response?.imageTitle ?: false,
        bannerTextBlockPosition = BannerTextBlockPosition.values()
            .find { it.key == (response?.textPosition ?: "") } ?: BannerTextBlockPosition.UNKNOWN,
        bigScreenTextBlock = bannerTextBlockMapper.map(response?.bigScreenTextBlock),
        timer = bannerTimerMapper.map(response?.timer),
        rotationDelayMs = response?.rotationDelayS?.let { TimeUnit.SECONDS.toMillis(it) },
        video = response?.bannerVideo?.takeIf { !it.id.isNullOrBlank() }?.let(bannerVideoMapper::map),
    )
}
