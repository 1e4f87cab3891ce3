/*
 * Builds styled "title: value" text for content details screens, where the title part is bold and
 * can also be coloured. Ratings are looked up per source by matching a localized name against the
 * info's rating list. Each rating that is found is formatted to one decimal place and rendered as
 * a coloured title. getAllRatings joins the ratings that exist, so a missing source is left out
 * instead of showing an empty value.
 */
package com.talnemex.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.talnemex.app.TvApplication
import com.talnemex.kotlin.extensions.core.joinToSpannedString
import com.talnemex.lib.R
import by.a1.common.content.base.BaseVodInfo
import java.util.Locale

object ContentDetailsUtils {

    /** The colour of a details title (before its ": value"). */
    fun getTitleColor(context: Context): Int = ContextCompat.getColor(context, R.color.content_details_title)

    /** A source's rating in by.a1's list, found by the name that mapRatings gives that source. */
    private fun BaseVodInfo.ratingNamed(nameRes: Int): Float? =
        TvApplication.instance.getString(nameRes).let { name -> ratings.find { it.name == name }?.rating }
    /**
     * Each of these returns null when no entry in the list carries that exact name, and that null
     * later drops the source from getAllRatings.
     */
    private val BaseVodInfo.imdbRating get() = ratingNamed(R.string.e1)
    private val BaseVodInfo.kinopoiskRating get() = ratingNamed(R.string.r1)
    private val BaseVodInfo.userRating get() = ratingNamed(R.string.p4)

    /**
     * The spans cover only the first title.length characters, so ": " and the value stay plain;
     * for example, title "IMDb" with value "8.0" gives "IMDb: 8.0" with characters 0 to 3 styled.
     */
    fun getBoldTitleWithValue(title: String, color: Int, value: String): CharSequence {
        val spannableString = SpannableStringBuilder()
            .append("$title: ")
            .append(value)
        spannableString.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, title.length, 0)
        spannableString.setSpan(ForegroundColorSpan(color), 0, title.length, 0)
        return spannableString
    }

    fun getBoldTitleWithValue(title: String, value: String): CharSequence {
        val spannableString = SpannableStringBuilder()
            .append("$title: ")
            .append(value)
        spannableString.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, title.length, 0)
        return spannableString
    }

    /**
     * A null rating returns null rather than text, so callers can filter it out; the value uses
     * the default locale, so 8f becomes "8.0", or "8,0" in a locale with decimal commas.
     */
    fun ratingString(sourceNameRes: Int, rating: Float?, titleColor: Int): CharSequence? {
        return rating?.let {
            getBoldTitleWithValue(
                TvApplication.instance.applicationContext.resources.getString(sourceNameRes),
                titleColor,
            String.format(Locale.getDefault(), "%.1f", it))
        }
    }

    /**
     * The order is fixed (IMDb, Kinopoisk, then the app's own name for the user rating), and the
     * entries that remain are separated by two spaces.
     */
    fun getAllRatings(info: BaseVodInfo, titleColor: Int): SpannedString {
        return arrayOf(
            ratingString(R.string.imdb, info.imdbRating, titleColor),
            ratingString(R.string.kinopoisk, info.kinopoiskRating, titleColor),
            ratingString(R.string.app_name, info.userRating, titleColor)
        ).filterNotNull().joinToSpannedString("  ")
    }
}
