package by.a1.common.content.contentDetails

import by.a1.common.R
import by.a1.common.content.audioshow.item.AudioshowDetailsItem
import by.a1.common.content.base.BaseVodInfo

import com.talnemex.libapplication.ApplicationBase

/**
 * Null results are dropped, so only filled fields appear, and always in this order.
 */
fun AudioshowDetailsItem.Info.getDetailsList() = listOfNotNull(
    createDetailItemFrom(actors, R.string.starring),
    createDetailItemFrom(directors, R.string.director),
    createDetailItemFrom(presenters, R.string.presenter),
    createDetailItemFrom(authors, R.string.writer),
    createDetailItemFrom(composers, R.string.composer),
    createDetailItemFrom(editors, R.string.editor),
    createDetailItemFrom(producers, R.string.producer),
    createDetailItemFrom(genres, R.string.genres),
    createDetailItemFrom(countries, R.string.country),
    createDetailItemFrom(productionYear, null, R.string.production_year),
    createDetailItemFrom(originalTitle, R.string.original_name),
    createDetailItemFrom(language, R.string.language),
    createDetailItemFrom(ratingItem?.tag, R.string.age_ratings),
    createDetailItemFrom(studios, R.string.studio),
    createDetailItemFrom(rightHolder, R.string.right_holder),
    createDetailItemFrom(externalCatalog, R.string.external_catalog),
)

/**
 * Duration appears only when positive. The plural label is still looked up for zero or negative
 * values.
 */
fun BaseVodInfo.getDetailsList() = listOfNotNull(
    createDetailItemFrom(actors.map { it.name }, R.string.starring),
    createDetailItemFrom(directors, R.string.director),
    createDetailItemFrom(presenters, R.string.presenter),
    createDetailItemFrom(writers, R.string.writer),
    createDetailItemFrom(composers, R.string.composer),
    createDetailItemFrom(editors, R.string.editor),
    createDetailItemFrom(producers, R.string.producer),
    createDetailItemFrom(genres, R.string.genres),
    createDetailItemFrom(countries, R.string.country),
    createDetailItemFrom(
        durationInMinutes.takeIf { it > 0 },
        ApplicationBase.instance.resources.getQuantityString(R.plurals.minute, durationInMinutes),
        R.string.duration
    ),
    createDetailItemFrom(productionYear, null, R.string.production_year),
    createDetailItemFrom(originalName, R.string.original_name),
    createDetailItemFrom(languages, R.string.language),
    createDetailItemFrom(ratingItem?.tag, R.string.age_ratings),
    createDetailItemFrom(studios, R.string.studio),
    createDetailItemFrom(rightHolder, R.string.right_holder),
)

/**
 * A null or empty list gives no row. Otherwise the entries are joined with the default ", "
 * separator.
 */
private fun createDetailItemFrom(list: List<String>?, strId: Int): InfoDetailItem? {
    if (list.isNullOrEmpty()) return null
    return InfoDetailItem(strId.detailTitle(), list.joinToString())
}

/**
 * Blank strings count as missing, just like null.
 */
private fun createDetailItemFrom(value: String?, strId: Int): InfoDetailItem? {
    if (value.isNullOrBlank()) return null
    return InfoDetailItem(strId.detailTitle(), value)
}

/**
 * Only null is skipped, so zero is still shown. Units follow after one space: 2020 with null units
 * gives "2020", and 90 with units gives "90 " plus the units.
 */
private fun createDetailItemFrom(value: Int?, units: String?, strId: Int): InfoDetailItem? {
    if (value == null) return null
    return InfoDetailItem(
        strId.detailTitle(),
        buildString {
            append(value.toString())
            if (units != null) {
                append(" ")
                append(units)
            }
        }
    )
}

/**
 * The row title is the resource string followed by a colon.
 */
private fun Int.detailTitle() = getString(this) + ":"

private fun getString(ids: Int) = ApplicationBase.instance.getString(ids)
