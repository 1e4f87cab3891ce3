/*
 * Binds one VOD item's trailer, description and credit rows into views looked up once from
 * itemView, with an expand/collapse toggle. update stores the item and calls bindInternal, which
 * redraws every view from that item and the expanded flag. The expand and collapse buttons flip
 * the flag and redraw from the stored item, so update must run before a toggle shows anything.
 * When collapsible is false, expanded starts true and update resets it to true, so the expanded
 * content always shows and neither toggle button is visible.
 */
package com.talnemex.v3.holders

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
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

class SeriesDetailsFooterHolder(
    itemView: View,
    private val onTrailerClick: (TrailerItem) -> Unit,
    private val collapsible: Boolean = true
)  {
    private val trailerHeader = itemView.findViewById<TextView>(R.id.trailersHeader)
    private val trailerLayout = itemView.findViewById<LinearLayout>(R.id.trailerLayout)
    private val trailerPreview = itemView.findViewById<BaseImageView>(R.id.trailerPreview)
    private val trailerName = itemView.findViewById<TextView>(R.id.trailerName)
    private val descriptionFullView = itemView.findViewById<TextView>(R.id.descriptionFull)
    private val descriptionShortView = itemView.findViewById<TextView>(R.id.descriptionShort)
    private val releaseDateView = itemView.findViewById<TextView>(R.id.releaseDate)
    private val countriesView = itemView.findViewById<TextView>(R.id.countries)
    private val directorsView = itemView.findViewById<TextView>(R.id.directors)
    private val writersView = itemView.findViewById<TextView>(R.id.writers)
    private val actorsView = itemView.findViewById<TextView>(R.id.actors)
    private val genresView = itemView.findViewById<TextView>(R.id.genres)
    private val ageRestrictionView = itemView.findViewById<TextView>(R.id.ageRestriction)
    private val expandButton = itemView.findViewById<Button>(R.id.readMore)
    private val collapseButton = itemView.findViewById<Button>(R.id.collapse)

    private val titleColor = ContentDetailsUtils.getTitleColor(itemView.context)

    private var item: BaseVodInfo? = null
    private var expanded = !collapsible
    /**
     * Id of the last item given to update: a repeated update with the same id keeps the current
     * expanded state, while a different id resets it to the default.
     */
    private var lastShownId: String? = null

    init {
        expandButton.setOnClickListener {
            expanded = true
            // Before the first update item is null, so a click only changes the flag and redraws
            // nothing.
            item?.let { bindInternal(it) }
        }
        collapseButton.setOnClickListener {
            expanded = false
            item?.let { bindInternal(it) }
        }
        trailerLayout.setOnClickListener {
            // With no trailer on the item the click does nothing.
            item?.trailer?.let { onTrailerClick(it) }
        }
        // Lets the link spans made by toLinkifiedSpannableString respond to taps in both
        // description views.
        descriptionFullView.movementMethod = LinkMovementMethod.getInstance()
        descriptionShortView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun bindInternal(item: BaseVodInfo) {
        // The trailer header and row need both a trailer and the expanded state.
        trailerHeader.setVisible(item.trailer != null && expanded)
        trailerLayout.setVisible(item.trailer != null && expanded)
        // Sizes the trailer row from the R.integer.preview_span_count column count on every bind.
        with(DiffAdapterUtils) { trailerLayout.setWidthByColumnCount(R.integer.preview_span_count) }
        // Name and preview URL are set even without a trailer, in which case both are given null.
        trailerName.text = item.trailer?.name
        trailerPreview.setImageEntity(item.trailer?.previewUrl)

        collapseButton.setVisible(expanded && collapsible)
        expandButton.setVisible(!expanded && collapsible)

        // At most one description view gets text: the full one while expanded, the short one while
        // collapsed; an empty descriptionHtml gives null to both.
        descriptionFullView.setTextOrHide(
            item.descriptionHtml.takeIf { it.isNotEmpty() && expanded }?.toLinkifiedSpannableString()
        )
        descriptionShortView.setTextOrHide(
            item.descriptionHtml.takeIf { it.isNotEmpty() && !expanded }?.toLinkifiedSpannableString()
        )
        setBoldTitleWithText(releaseDateView, R.string.release_date, item.releaseDate?.let { UiDateHelper.getFullDateWithYearAndMonthName(it) })
        // The singular or plural title is chosen from the list size before empty names are
        // filtered out.
        setBoldTitleWithText(countriesView, if (item.countries.size == 1) R.string.country else R.string.countries, item.countries.filter { it.isNotEmpty() }.joinToString())
        setBoldTitleWithText(directorsView, R.string.director, item.directors.joinToStringIfNotEmpty())
        setBoldTitleWithText(writersView, R.string.story, item.writers.joinToStringIfNotEmpty())
        setBoldTitleWithText(actorsView, R.string.actors, item.actors.map { it.name }.joinToStringIfNotEmpty())
        setBoldTitleWithText(genresView, R.string.genre, item.genres.joinToStringIfNotEmpty())
        setBoldTitleWithText(ageRestrictionView, R.string.age_restrictions, item.ratingItem?.tag)
    }

    /**
     * Drops empty entries and joins the rest with the default ", " separator; a list of only empty
     * strings yields "", which setBoldTitleWithText treats as no value.
     */
    private fun List<String>.joinToStringIfNotEmpty(): String =
        filter { it.isNotEmpty() }.joinToString()

    // Details rows are shown only while expanded and when there is a value
    private fun setBoldTitleWithText(view: TextView, titleRes: Int, text: String?) {
        // Null, empty text or the collapsed state passes null; otherwise the title string in
        // titleColor is combined with the value by getBoldTitleWithValue.
        view.setTextOrHide(
            text.takeIf { !it.isNullOrEmpty() && expanded }
                ?.let { value ->
                    ContentDetailsUtils.getBoldTitleWithValue(
                        view.resources.getString(titleRes),
                        titleColor,
                        value
                    )
                }
        )
    }

    /**
     * Stores the item for the click listeners, then redraws from it.
     */
    fun update(item: BaseVodInfo) {
        this.item = item
        if (lastShownId != item.id) {
            lastShownId = item.id
            expanded = !collapsible
        }
        bindInternal(item)
    }
}
