/*
 * Fills a VOD details header with the name, original name, two ratings, year and country, genres,
 * catalog name and studios, plus add and remove bookmark icons. The constructor wires the icons to
 * the given callbacks, and update redraws every view from the passed info on each call without
 * keeping any item state. isFavorite drives the icons: false shows add, true shows remove, and
 * null shows neither.
 */
package com.talnemex.v3.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.ContentDetailsUtils
import by.a1.common.content.base.BaseVodInfo
import java.util.Locale

class VodDetailsHeaderHolder(
    itemView: View,
    addToBookmarks: () -> Unit = {},
    removeFromBookmarks: () -> Unit = {}
) {
    private val nameView = itemView.findViewById<TextView>(R.id.name)
    private val originalNameView = itemView.findViewById<TextView>(R.id.originalName)
    private val addBookmarkView = itemView.findViewById<ImageView>(R.id.addBookmark)
    private val removeBookmarkView = itemView.findViewById<ImageView>(R.id.removeBookmark)
    private val imdbRatingView = itemView.findViewById<TextView>(R.id.imdbRating)
    private val kinopoiskRatingView = itemView.findViewById<TextView>(R.id.kinopoiskRating)
    private val yearAndCountriesView = itemView.findViewById<TextView>(R.id.yearAndCountries)
    private val genresView = itemView.findViewById<TextView>(R.id.headerGenres)
    private val catalogNameView = itemView.findViewById<TextView>(R.id.catalogName)
    private val studiosView = itemView.findViewById<TextView>(R.id.studios)
    private val titleColor = ContentDetailsUtils.getTitleColor(itemView.context)

    init {
        with(addBookmarkView) {
            setOnClickListener { addToBookmarks() }
        }
        with(removeBookmarkView) {
            setOnClickListener { removeFromBookmarks() }
        }
    }

    // A null rating passes null; otherwise the value is formatted to one decimal in the default
    // locale, e.g. 7.46 becomes "7.5", or "7,5" where the comma is the decimal mark, and is shown
    // after the bold title.
    private fun setRating(view: TextView, nameRes: Int, rating: Float?) {
        view.setTextOrHide(rating?.let {
            val ratingText = String.format(Locale.getDefault(), "%.1f", rating)
            ContentDetailsUtils.getBoldTitleWithValue(
                view.resources.getString(nameRes),
                titleColor,
                ratingText
            )
        })
    }

    fun update(info: BaseVodInfo, isFavorite: Boolean? = null) {
        addBookmarkView.setVisible(isFavorite == false)
        removeBookmarkView.setVisible(isFavorite == true)
        nameView.setTextOrHide(info.name)
        originalNameView.setTextOrHide(info.originalName)
        setRating(imdbRatingView, R.string.imdb, info.imdbRating)
        setRating(kinopoiskRatingView, R.string.kinopoisk, info.kinopoiskRating)
        // Only the first country is used, joined after the year with ", ", e.g. 2019 and [France,
        // Italy] give "2019, France"; with neither value the text is "".
        yearAndCountriesView.setTextOrHide(listOfNotNull(
            info.productionYear?.toString(),
            info.countries.firstOrNull()
        ).joinToString())
        // An empty genre list yields "" rather than null.
        genresView.setTextOrHide(info.genres.joinToString())
        catalogNameView.setTextOrHide(info.catalogName)
        studiosView.setTextOrHide(info.studios.joinToString())
    }
}
