/*
 * Turns content metadata into display values. It converts HTML descriptions into linked spannable
 * text and merges genre, category, people and year data into one filter list. It picks image URLs
 * from typed image lists, formats durations as hours and minutes, and labels ratings by source.
 * The nullable wrappers let callers pass a possibly null image list.
 */
package by.a1.common.content.base

import android.content.Context
import android.text.SpannableString
import androidx.core.text.HtmlCompat
import by.a1.common.R
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.base.dtos.ItemWithNameDto
import by.a1.common.content.base.dtos.RatingDto
import by.a1.common.content.base.dtos.RatingType
import com.talnemex.kotlin.extensions.core.linkifyUrls

/**
 * Parses the HTML in compact mode, then makes plain URLs in the result clickable.
 */
val BaseVodInfo.description: SpannableString
    get() = descriptionHtml
        .let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) }
        .linkifyUrls()

fun buildFilters(
    genres: List<ItemWithNameDto>?,
    categories: List<ItemWithNameDto>?,
    people: List<ItemWithNameDto>?,
    year: Int?
): List<BaseVodFilters> {
    // Filters come out in a fixed order: categories, then year, then genres, then people.
    // Categories and genres with a null or blank name are dropped, while people are always kept.
    // Missing names and slugs become empty strings.
    val filters = mutableListOf<BaseVodFilters>()
    categories?.forEach {
        it.name?.takeIf { name -> name.isNotBlank() }?.let { name ->
            filters.add(BaseVodFilters(it.id, name, it.slug ?: ""))
        }
    }
    // The year is added only when positive, e.g. 2019 gives id and slug "year_2019" and name
    // "2019".
    year?.takeIf { it > 0 }?.let { validYear ->
        filters.add(BaseVodFilters("year_$validYear", validYear.toString(), "year_$validYear"))
    }
    genres?.forEach {
        it.name?.takeIf { name -> name.isNotBlank() }?.let { name ->
            filters.add(BaseVodFilters(it.id, name, it.slug ?: ""))
        }
    }
    people?.forEach { filters.add(BaseVodFilters(it.id, it.name ?: "", it.slug ?: "")) }
    return filters
}

/**
 * Each of these extensions passes its own candidate image types, in this order, to findImageUrl.
 */
fun List<ImageResponse>.posterUrl() = findImageUrl(
    ImageType.CARD_2_3,
    ImageType.POSTER,
    ImageType.BANNER_SMALL,
    ImageType.PROMO_POSTER
)

fun List<ImageResponse>.bannerUrl() = findImageUrl(
    ImageType.BANNER,
    ImageType.CONTENT_BG_16_9,
    ImageType.BANNER_WIDE,
    ImageType.PROMO_BANNER,
    ImageType.PROMO_BANNER_WIDE
)

fun List<ImageResponse>.contentBackgroundUrl(): String? = findImageUrl(
    ImageType.CONTENT_BG_16_9,
    ImageType.CONTENT_BG_2_3,
    ImageType.CARD_16_9,
    ImageType.CARD_4_3,
    ImageType.CARD_2_3
)


fun List<ImageResponse>.previewUrl() = findImageUrl(
    ImageType.CARD_16_9,
    ImageType.PREVIEW,
    ImageType.CARD_PREVIEW,
    ImageType.HEADER_PREVIEW
)


fun List<ImageResponse>.contentCardsUrl(): String? = findImageUrl(
    ImageType.CARD_16_9,
    ImageType.CARD_4_3,
    ImageType.CARD_2_3
)

/**
 * A null list returns null without a lookup. JvmName is needed because these would otherwise have
 * the same JVM signature as the extensions of the same name.
 */
@JvmName("posterUrlOf")
internal fun posterUrl(images: List<ImageResponse>?) = images?.posterUrl()

@JvmName("bannerUrlOf")
internal fun bannerUrl(images: List<ImageResponse>?) = images?.bannerUrl()

@JvmName("contentBackgroundUrlOf")
internal fun contentBackgroundUrl(images: List<ImageResponse>?) = images?.contentBackgroundUrl()

@JvmName("previewUrlOf")
internal fun previewUrl(images: List<ImageResponse>?) = images?.previewUrl()

@JvmName("contentCardsUrlOf")
internal fun contentCardsUrl(images: List<ImageResponse>?) = images?.contentCardsUrl()

/**
 * Treats duration as seconds and drops zero parts, e.g. 5430 gives 90 minutes, so 1 hour and 30
 * minutes. Values under 60, and null, give an empty string.
 */
fun formatDuration(duration: Long?, context: Context): String {
    return duration?.let {
        val minutes = it / 60
        val hours = (minutes / 60).toInt()
        val mins = (minutes % 60).toInt()
        listOfNotNull(
            hours.takeIf { h -> h > 0 }?.let { h -> context.resources.getString(R.string.c1, h) },
            mins.takeIf { m -> m > 0 }?.let { m -> context.resources.getString(R.string.E1, m) },
        ).joinToString(" ")
    }.orEmpty()
}

/**
 * Each rating keeps its display value and is labelled by its source string. Unknown sources get an
 * empty name, and a null list gives an empty list.
 */
fun mapRatings(ratings: List<RatingDto>?, context: Context): List<RatingData> {
    return ratings?.map { rating ->
        RatingData(
            rating = rating.displayValue,
            name = when (rating.source) {
                RatingType.USERS.value -> context.resources.getString(R.string.p4)
                RatingType.IMDB.value -> context.resources.getString(R.string.e1)
                RatingType.KINOPOISK.value -> context.resources.getString(R.string.r1)
                else -> ""
            }
        )
    } ?: emptyList()
}
