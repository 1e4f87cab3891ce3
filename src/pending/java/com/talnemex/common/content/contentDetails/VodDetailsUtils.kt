/*
 * Builds the label/value rows of a content details screen from audio-show or VOD metadata. Each
 * field goes through a createDetailItemFrom overload that returns null when there is nothing to
 * show, and listOfNotNull drops those rows, so the output keeps a fixed field order minus the
 * missing entries. Titles come from string resources through the application context and end with
 * a colon.
 */
package com.talnemex.common.content.contentDetails

import appcontext.AppContextProvider
import com.talnemex.common.PluralsResources
import com.talnemex.common.StringRes
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.base.BaseVodInfo

// Empty lists produce no item
private fun createDetailItemFrom(list: List<String>?, titleRes: Int): InfoDetailItem? {
    // A null list yields null as well; values are joined with joinToString's default ", "
    // separator, so ["A", "B"] becomes "A, B".
    return list
        ?.takeIf { it.isNotEmpty() }
        ?.let { InfoDetailItem(detailTitle(titleRes), it.joinToString()) }
}

// Blank strings produce no item
private fun createDetailItemFrom(value: String?, titleRes: Int): InfoDetailItem? {
    // Null is dropped too; non-blank text is kept untrimmed.
    return value
        ?.takeIf { it.isNotBlank() }
        ?.let { InfoDetailItem(detailTitle(titleRes), it) }
}

// The optional suffix is appended after a space
private fun createDetailItemFrom(value: Int?, suffix: String?, titleRes: Int): InfoDetailItem? {
    // Only null is dropped here, so zero or negative numbers still make a row; 90 with suffix
    // "min" gives "90 min".
    return value?.let {
        val text = buildString {
            append(it.toString())
            if (suffix != null) {
                append(" ")
                append(suffix)
            }
        }
        InfoDetailItem(detailTitle(titleRes), text)
    }
}

/**
 * A resource reading "Actors" becomes "Actors:".
 */
private fun detailTitle(titleRes: Int): String {
    return getString(titleRes) + ":"
}

/**
 * Each lookup fetches the context from AppContextProvider.
 */
private fun getString(id: Int): String {
    return AppContextProvider.getContext().getString(id)
}

/**
 * Produces no duration row, and productionYear has no suffix; the rating row uses ratingItem's
 * tag, so a missing ratingItem or tag omits it.
 */
fun AudioshowDetailsItem.Info.getDetailsList(): List<InfoDetailItem> {
    return listOfNotNull(
        createDetailItemFrom(actors, StringRes.actors),
        createDetailItemFrom(directors, StringRes.directors),
        createDetailItemFrom(presenters, StringRes.presenters),
        createDetailItemFrom(authors, StringRes.writers),
        createDetailItemFrom(composers, StringRes.composers),
        createDetailItemFrom(editors, StringRes.editors),
        createDetailItemFrom(producers, StringRes.producers),
        createDetailItemFrom(genres, StringRes.genres),
        createDetailItemFrom(countries, StringRes.countries),
        createDetailItemFrom(productionYear, null, StringRes.productionYear),
        createDetailItemFrom(originalTitle, StringRes.originalTitle),
        createDetailItemFrom(language, StringRes.languages),
        createDetailItemFrom(this.ratingItem?.tag, StringRes.rating),
        createDetailItemFrom(studios, StringRes.studios),
        createDetailItemFrom(rightHolder, StringRes.rightHolder),
        createDetailItemFrom(externalCatalog, StringRes.externalCatalog),
    )
}

fun BaseVodInfo.getDetailsList(): List<InfoDetailItem> {
    // Actors are reduced to full names first. Duration is passed only when positive, so zero or
    // less gives no row, but the minutes plural is still resolved from the raw count every time.
    return listOfNotNull(
        createDetailItemFrom(actors.map { it.fullName }, StringRes.actors),
        createDetailItemFrom(directors, StringRes.directors),
        createDetailItemFrom(presenters, StringRes.presenters),
        createDetailItemFrom(writers, StringRes.writers),
        createDetailItemFrom(composers, StringRes.composers),
        createDetailItemFrom(editors, StringRes.editors),
        createDetailItemFrom(producers, StringRes.producers),
        createDetailItemFrom(genres, StringRes.genres),
        createDetailItemFrom(countries, StringRes.countries),
        createDetailItemFrom(if (durationInMinutes > 0) durationInMinutes else null,
            AppContextProvider.getContext()
                .resources
                .getQuantityString(
                    PluralsResources.minutes, durationInMinutes
                ), StringRes.duration),
        createDetailItemFrom(productionYear, null, StringRes.productionYear),
        createDetailItemFrom(originalName, StringRes.originalTitle),
        createDetailItemFrom(languages, StringRes.languages),
        createDetailItemFrom(this.ratingItem?.tag, StringRes.rating),
        createDetailItemFrom(studios, StringRes.studios),
        createDetailItemFrom(rightHolder, StringRes.rightHolder),
    )
}
