/*
 * Fills a VOD details panel from a BaseVodInfo: title, ratings, a year/country/catalog line, an
 * HTML description with a "read more" button, and labelled rows such as director, actors and
 * duration. Views are looked up once at construction, and the init block sets line limits and
 * gives each listed view a transition name. Each update call rewrites every field and then decides
 * whether "read more" is visible. That decision needs the description's text layout, so it may be
 * deferred with post until the view has been laid out. Clicks on the root call onReadMoreClick
 * only while "read more" is visible.
 */
package com.talnemex.androidtv.holders

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.talnemex.androidtv.utils.transitions.TransitionHelper
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.utils.ContentDetailsUtils
import by.a1.common.helpers.time.UiDateHelper
import by.a1.common.content.base.BaseVodInfo
import java.util.Locale

class VodDetailsInfoHolder(
    private val rootView: ViewGroup,
    private val descriptionMaxLines: Int = Integer.MAX_VALUE,
    private val tableValueMaxLines: Int = Integer.MAX_VALUE,
    private val onReadMoreClick: (() -> Unit)? = null
) {

    private val resources: Resources = rootView.resources
    private val title = rootView.findViewById<TextView>(R.id.title)
    private val yearCountryAndCatalog = rootView.findViewById<TextView>(R.id.yearAndCountries)
    private val description = rootView.findViewById<TextView>(R.id.description)
    private val readMore = rootView.findViewById<Button>(R.id.readMore)
    private val ratings = rootView.findViewById<TextView>(R.id.ratings)
    private val releaseDate = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.releaseDateTitle),
        rootView.findViewById(R.id.releaseDateText)
    )
    private val director = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.directorTitle),
        rootView.findViewById(R.id.directorText)
    )
    private val story = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.storyTitle),
        rootView.findViewById(R.id.storyText)
    )
    private val actors = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.actorsTitle),
        rootView.findViewById(R.id.actorsText)
    )
    private val genres = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.genresTitle),
        rootView.findViewById(R.id.genresText)
    )
    private val languages = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.languageTitle),
        rootView.findViewById(R.id.languageText)
    )
    private val ageRestriction = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.ageRestrictionsTitle),
        rootView.findViewById(R.id.ageRestrictionsText)
    )
    private val duration = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.durationTitle),
        rootView.findViewById(R.id.durationText)
    )
    private val seasonsCountView = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.seasonsCountTitle),
        rootView.findViewById(R.id.seasonsCountText)
    )
    private val originalNameView = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.originalNameTitle),
        rootView.findViewById(R.id.originalNameText)
    )

    /**
     * In init, each view in this list gets its view id as its transition name.
     */
    val allViews: List<View> = listOf(
        title,
        ratings,
        yearCountryAndCatalog,
        description,
        readMore
    ) + releaseDate.allViews +
            director.allViews +
            story.allViews +
            actors.allViews +
            genres.allViews +
            languages.allViews +
            originalNameView.allViews +
            ageRestriction.allViews +
            duration.allViews +
            seasonsCountView.allViews

    init {
        // The read-more check later compares the description's lineCount against this same
        // maxLines value.
        description.maxLines = descriptionMaxLines
        allViews.forEach { TransitionHelper.setViewIdAsTransitionName(it) }
        // Only the director, story, actors and genres text views get the table limit; the other
        // rows keep whatever line limit their layout gives them.
        updateRowsMaxLines(tableValueMaxLines)
        // Without a callback no click listener is set, and "read more" stays hidden because
        // updateReadMoreStateInternal requires the callback.
        if (onReadMoreClick != null) {
            rootView.setOnClickListener {
                // When the description fits, clicks on the panel do nothing.
                if (readMore.visible) {
                    onReadMoreClick.invoke()
                }
            }
        }
    }

    private fun updateRowsMaxLines(maxLines: Int) {
        rootView.findViewById<TextView>(R.id.directorText).maxLines = maxLines
        rootView.findViewById<TextView>(R.id.storyText).maxLines = maxLines
        rootView.findViewById<TextView>(R.id.actorsText).maxLines = maxLines
        rootView.findViewById<TextView>(R.id.genresText).maxLines = maxLines
    }

    /**
     * seasonsCount defaults to 0, which passes null to the seasons row; any positive count is
     * shown as a plain number.
     */
    fun update(info: BaseVodInfo, seasonsCount: Int = 0) {
        title.text = info.name
        ratings.setTextOrHide(ContentDetailsUtils.getAllRatings(info, ratings.currentTextColor))
        yearCountryAndCatalog.setTextOrHide(yearCountryAndCatalog(info))
        description.setTextOrHide(info.descriptionHtml.toSpannedHtml())
        releaseDate.setText(info.releaseDate?.let {
            UiDateHelper.getFullDateWithYearAndMonthName(it)
        })
        director.setText(info.directors.joinToString())
        story.setText(info.writers.joinToString())
        actors.setText(info.actors.joinToString { it.name })
        genres.setText(info.genres.joinToString())
        // Empty language strings are removed before joining so they leave no stray separators;
        // e.g. ["en", "", "ru"] becomes "en, ru".
        languages.setText(info.languages.filter { it.isNotEmpty() }.joinToString())
        ageRestriction.setText(info.ratingItem?.tag)
        duration.setText(formatDuration(info))
        seasonsCountView.setText(if (seasonsCount > 0) seasonsCount.toString() else null)
        originalNameView.setText(info.originalName)
        updateReadMoreState()
    }

    private fun updateReadMoreState() {
        // Before the first layout pass the TextView has no layout and its line count can't be
        // checked yet, so the check is posted to run later on the view's message queue.
        if (description.layout == null) {
            description.post { updateReadMoreStateInternal() }
        } else {
            updateReadMoreStateInternal()
        }
    }

    private fun updateReadMoreStateInternal() {
        // If there is still no layout when the posted check runs, the button's visibility is left
        // as it was.
        if (description.layout != null) {
            // Shown when the description has more lines than allowed or its layout text is truncated
            readMore.visible = onReadMoreClick != null
                    && (description.lineCount > description.maxLines
                    || description.text?.toString() != description.layout?.text?.toString())
        }
    }

    private fun formatDuration(info: BaseVodInfo): String? {
        // Zero or negative durations give null; e.g. 95 gives "95 " followed by the
        // R.plurals.minute form chosen for 95, formatted in the default locale.
        return if (info.durationInMinutes > 0)
            String.format(
                Locale.getDefault(),
                "%d %s",
                info.durationInMinutes,
                resources.getQuantityString(
                    R.plurals.minute,
                    info.durationInMinutes
                )
            )
        else null
    }

    /**
     * Joins the non-null parts with ", " and uses only the first country; e.g. year 2019,
     * countries [X, Y] and no catalog gives "2019, X". The year goes through %d with the default
     * locale, so its digits follow that locale.
     */
    private fun yearCountryAndCatalog(info: BaseVodInfo): String {
        val year = info.productionYear?.let {
            String.format(Locale.getDefault(), "%d", it)
        }
        return listOfNotNull(
            year,
            info.countries.firstOrNull(),
            info.catalogName
        ).joinToString()
    }
}
