/*
 * Turns a purchase DTO into a Purchase item for lists, whose id is its content's id. from()
 * returns null when the DTO has no resource or rent plan, when the resource type is not movie,
 * series or season, or when a season has no parent series. The period unit comes from one of two
 * rent-plan windows, chosen by status. createExpirationText reads string resources through the
 * ApplicationBase singleton, so that instance must exist before it is called.
 */
package by.a1.common.content.purchases

import by.a1.common.R
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.events.items.PeriodUnit
import by.a1.common.features.difflist.WithId
import by.a1.common.helpers.time.ExpirationTimeTextUtils
import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.libapplication.ApplicationBase
import java.util.Date

data class Purchase(
    val expiresAt: Date?,
    val periodUnit: PeriodUnit,
    val content: PurchasedContent,
    val genre: String?,
) : WithId {

    override val id: String
        get() = content.id

    fun createExpirationText(): String {
        val resources = ApplicationBase.instance.resources

        // With no date, or an unlimited or unknown unit, the fixed no-expiration string is
        // returned instead of a formatted time.
        if (expiresAt == null || periodUnit == PeriodUnit.UNLIMITED || periodUnit == PeriodUnit.UNKNOWN) {
            return resources.getString(R.string.purchase_no_expiration)
        }

        return ExpirationTimeTextUtils.formatExpirationTime(resources, expiresAt.time, false)
    }

    companion object {
        fun from(dto: PurchaseDto): Purchase? {
            if (dto.resource == null || dto.rentPlan == null) return null

            // Each branch either builds content or yields null, and the elvis operator then makes
            // from() return null.
            val content = when (dto.resource.type) {
                "movie" -> PurchasedContent.Movie(
                    id = dto.resource.id,
                    slug = dto.resource.slug,
                    title = dto.resource.name ?: "",
                    posterUrl = dto.resource.images.posterUrl(),
                    previewUrl = dto.resource.images.previewUrl() ?: dto.resource.images.posterUrl(),
                )
                "series" -> PurchasedContent.Series(
                    id = dto.resource.id,
                    slug = dto.resource.slug,
                    title = dto.resource.name ?: "",
                    posterUrl = dto.resource.images.posterUrl(),
                    previewUrl = dto.resource.images.previewUrl() ?: dto.resource.images.posterUrl(),
                )
                "season" -> {
                    // A season takes its title and images from its parent series, not from itself.
                    dto.resource.series?.let {
                        PurchasedContent.Season(
                            id = dto.resource.id,
                            slug = dto.resource.slug,
                            number = dto.resource.number ?: 1,
                            seriesTitle = it.name ?: "",
                            posterUrl = it.images.posterUrl(),
                            previewUrl = it.images.previewUrl() ?: it.images.posterUrl(),
                            seriesId = it.id,
                        )
                    }
                }
                else -> null
            } ?: return null

            val expiresAt = dto.expiresAt?.let { DateFormatHelper.parseDateString(it) }
            // A "purchased" item takes its unit from the start-watching window. Any other status
            // takes it from the available duration.
            val periodUnit = if (dto.status == "purchased") {
                PeriodUnit.parse(dto.rentPlan.startWatchingInPeriod.unit)
            } else {
                PeriodUnit.parse(dto.rentPlan.availableForDuration.unit)
            }

            return Purchase(
                expiresAt = expiresAt,
                periodUnit = periodUnit,
                content = content,
                genre = dto.resource.genres?.firstOrNull()?.name,
            )
        }
    }
}

/**
 * Passes the poster-style image types to findImageUrl in this order.
 */
internal fun List<ImageResponse>?.posterUrl(): String? {
    return findImageUrl(
        ImageType.CARD_2_3, ImageType.POSTER,
        ImageType.BANNER_SMALL, ImageType.PROMO_POSTER
    )
}

/**
 * Passes the wide banner and background image types to findImageUrl in this order.
 */
internal fun List<ImageResponse>?.previewUrl(): String? {
    return findImageUrl(
        ImageType.BANNER, ImageType.CONTENT_BG_16_9,
        ImageType.BANNER_WIDE, ImageType.PROMO_BANNER, ImageType.PROMO_BANNER_WIDE
    )
}
