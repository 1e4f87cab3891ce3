/*
 * Fills the footer of a video details screen from a BaseVodInfo with a trailer preview, an HTML
 * description with tappable links, and labelled metadata lines. Each metadata line pairs a bold,
 * coloured title with its value and is hidden when the value is null or empty, so absent fields
 * take no space. update may run repeatedly, and it stores the item so a trailer tap reports the
 * trailer of the most recently bound item.
 */
package com.talnemex.v3.viewholders

import androidx.annotation.StringRes
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.ContentDetailsUtils
import com.talnemex.utils.DiffAdapterUtils
import by.a1.common.helpers.time.UiDateHelper
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.stream.trailer.TrailerItem
import com.talnemex.widgets.BaseImageView
import java.util.Locale

class MovieDetailsFooterHolder(
    private val view: View,
    private val onTrailerClick: (TrailerItem) -> Unit
) {
    private val trailerHeader: TextView = view.findViewById(R.id.trailersHeader)
    private val trailerLayout: LinearLayout = view.findViewById(R.id.trailerLayout)
    private val trailerPreview: BaseImageView = view.findViewById(R.id.trailerPreview)
    private val trailerName: TextView = view.findViewById(R.id.trailerName)
    private val descriptionHeader: TextView = view.findViewById(R.id.descriptionHeader)
    private val descriptionView: TextView = view.findViewById(R.id.description)
    private val releaseDateView: TextView = view.findViewById(R.id.releaseDate)
    private val countriesView: TextView = view.findViewById(R.id.countries)
    private val directorsView: TextView = view.findViewById(R.id.directors)
    private val writersView: TextView = view.findViewById(R.id.writers)
    private val actorsView: TextView = view.findViewById(R.id.actors)
    private val genresView: TextView = view.findViewById(R.id.genres)
    private val ageRestrictionView: TextView = view.findViewById(R.id.ageRestriction)
    private val durationMinsView: TextView = view.findViewById(R.id.durationMins)
    private val titleColor = ContentDetailsUtils.getTitleColor(view.context)
    /**
     * Null until update first runs, so a trailer tap before that does nothing.
     */
    private var item: BaseVodInfo? = null

    init {
        trailerLayout.setOnClickListener {
            item?.trailer?.let { onTrailerClick(it) }
        }
        // Needed for the links in the linkified description to respond to taps.
        descriptionView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Null or empty text hides the view instead of showing a bare title.
     */
    private fun TextView.setBoldTitleWithText(@StringRes titleRes: Int, text: String?) {
        setTextOrHide(
            if (text.isNullOrEmpty()) null
            else ContentDetailsUtils.getBoldTitleWithValue(resources.getString(titleRes), titleColor, text)
        )
    }

    fun update(item: BaseVodInfo) {
        this.item = item
        trailerHeader.setVisible(item.trailer != null)
        trailerLayout.setVisible(item.trailer != null)
        // Sets the trailer tile width from the column count in the preview_span_count resource.
        with(DiffAdapterUtils) { trailerLayout.setWidthByColumnCount(R.integer.preview_span_count) }
        trailerName.text = item.trailer?.name
        trailerPreview.setImageEntity(item.trailer?.previewUrl)
        descriptionHeader.setVisible(item.descriptionHtml.isNotEmpty())

        descriptionView.setTextOrHide(item.descriptionHtml.takeIf { it.isNotEmpty() }?.toLinkifiedSpannableString())
        releaseDateView.setBoldTitleWithText(
            R.string.release_date,
            item.releaseDate?.let { UiDateHelper.getFullDateWithYearAndMonthName(it) }
        )
        // Singular title only for exactly one country; with zero countries the joined value is
        // empty, so the line hides anyway.
        val countryTitle = if (item.countries.size == 1) R.string.country else R.string.countries
        // Filtering empty names before joining avoids stray separators; e.g. ["", "FR"] joins to
        // "FR" rather than ", FR", and if every name is empty the line hides.
        countriesView.setBoldTitleWithText(countryTitle, item.countries.filter { it.isNotEmpty() }.joinToString())
        directorsView.setBoldTitleWithText(
            R.string.director,
            item.directors.filter { it.isNotEmpty() }.joinToString()
        )
        writersView.setBoldTitleWithText(R.string.story, item.writers.filter { it.isNotEmpty() }.joinToString())
        actorsView.setBoldTitleWithText(R.string.actors, item.actors.map { it.name }.filter { it.isNotEmpty() }.joinToString())
        genresView.setBoldTitleWithText(R.string.genre, item.genres.filter { it.isNotEmpty() }.joinToString())
        ageRestrictionView.setBoldTitleWithText(R.string.age_restrictions, item.ratingItem?.tag)
        durationMinsView.setVisible(item.durationInMinutes > 0)

        // A duration of zero or less yields null and hides the line; e.g. 95 gives "95" followed
        // by the plural word form chosen for 95 in the current locale.
        durationMinsView.setBoldTitleWithText(
            R.string.duration,
            if (item.durationInMinutes <= 0) null else String.format(
                Locale.getDefault(),
                "%d %s",
                item.durationInMinutes,
                view.resources.getQuantityString(R.plurals.minute, item.durationInMinutes)
            )
        )
    }
}
