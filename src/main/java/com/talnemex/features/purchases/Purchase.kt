/*
 * Models an entry in the user's purchases: its expiry date, period unit, content and first genre.
 * The companion's from builds one from a PurchaseDto. It returns null when the resource or rent
 * plan is missing, when the resource type is not movie, series or season, or when a season has no
 * series. createExpirationText then turns the expiry into a localized remaining-time string.
 */
package com.talnemex.features.purchases

import android.content.res.Resources
import com.talnemex.lib.R
import by.a1.commonUtils.time.DateFormatHelper
import by.a1.common.content.purchases.PurchaseDto
import com.talnemex.v3.items.ContentToPurchase
import by.a1.common.content.images.Image
import by.a1.common.content.audioshow.item.toImageDtos
import by.a1.common.content.events.items.PeriodUnit
import java.util.Date
import java.util.concurrent.TimeUnit

data class Purchase(
    val expiresAt: Date?,
    val periodUnit: PeriodUnit,
    val content: ContentToPurchase,
    val genre: String?
) {
    fun createExpirationText(resources: Resources) =
        if (expiresAt == null || periodUnit == PeriodUnit.UNLIMITED || periodUnit == PeriodUnit.UNKNOWN) {
            resources.getString(R.string.forever)
        } else {
            val remainingTime = expiresAt.time - System.currentTimeMillis()
            if (remainingTime < 0) {
                resources.getString(R.string.expired)
            } else {
                // Only the largest nonzero unit is shown, and it is truncated. For example,
                // 90,000,000 ms remaining is 25 hours, which shows as 1 day left. 5,400,000 ms is
                // 0 days, so it shows as 1 hour left.
                val days = TimeUnit.MILLISECONDS.toDays(remainingTime)
                if (days > 0) {
                    resources.getString(R.string.days_left, days)
                } else {
                    val hours = TimeUnit.MILLISECONDS.toHours(remainingTime)
                    if (hours > 0) {
                        resources.getString(R.string.hours_left, hours)
                    } else {
                        // From 0 up to 59,999 ms remaining this shows 0 minutes left rather than
                        // expired, because only negative values count as expired.
                        val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingTime)
                        resources.getString(R.string.minutes_left, minutes)
                    }
                }
            }
        }

    companion object {
        fun from(dto: PurchaseDto): Purchase? {
            val resource = dto.resource ?: return null
            val rentPlan = dto.rentPlan ?: return null
            val content = when (resource.type) {
                "movie" -> {
                    with(resource) {
                        ContentToPurchase.Movie(
                            id = id,
                            title = name.orEmpty(),
                            poster = Image.poster(images?.toImageDtos()),
                            preview = Image.banner(images?.toImageDtos()) ?: Image.poster(images?.toImageDtos())
                        )
                    }
                }
                "series" -> {
                    with(resource) {
                        ContentToPurchase.Series(
                            id = id,
                            title = name.orEmpty(),
                            poster = Image.poster(images?.toImageDtos()),
                            preview = Image.banner(images?.toImageDtos()) ?: Image.poster(images?.toImageDtos())
                        )
                    }
                }
                "season" -> {
                    // A season without its parent series yields no purchase. Title and images come
                    // from the series, while the id and number come from the season resource.
                    with(resource.series ?: return null) {
                        ContentToPurchase.Season(
                            id = resource.id,
                            number = resource.number ?: 1,
                            seriesId = id,
                            seriesTitle = name.orEmpty(),
                            poster = Image.poster(images?.toImageDtos()),
                            preview = Image.banner(images?.toImageDtos()) ?: Image.poster(images?.toImageDtos())
                        )
                    }
                }
                else -> null
            } ?: return null
            return Purchase(
                expiresAt = dto.expiresAt?.let { DateFormatHelper.parseDateString(it) },
                periodUnit = if (dto.status == "purchased") {
                    // If dto is purchased use duration of viewing time, else duration of availability
                    PeriodUnit.parse(rentPlan.startWatchingInPeriod.unit)
                } else {
                    PeriodUnit.parse(rentPlan.availableForDuration.unit)
                },
                content = content,
                genre = resource.genres?.firstOrNull()?.name
            )
        }
    }
}
