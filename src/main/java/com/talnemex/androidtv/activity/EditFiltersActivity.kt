/*
 * Lets the user pick genres, countries and languages for a content filter and hands the picks back
 * to the caller. buildIntent packs the current Filter.State and a title into the launching intent.
 * onCreate reads them back, sizes three equal columns and gives each list its own
 * FiltersListHolder, seeded with the options and the already selected ids. Each holder gets
 * updateTitleVisibility as a callback, so the title shows only while all three lists are at the
 * top. On back press the three selections are wrapped in a ContentFilters result, which the caller
 * reads with extractResults.
 */
package com.talnemex.androidtv.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.holders.FiltersListHolder
import com.talnemex.androidtv.mainscreen.helpers.OffscreenDisappearBehavior
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import by.a1.common.TvApplication
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.leanback.R
import by.a1.deviceutils.DisplayUtils
import com.talnemex.v3.contract.Filter
import com.talnemex.v3.items.ContentFilters

class EditFiltersActivity : FragmentActivity() {

    /**
     * All three holders are assigned in onCreate; updateTitleVisibility and onBackPressed read
     * every one of them.
     */
    private lateinit var genresHolder: FiltersListHolder
    private lateinit var countriesHolder: FiltersListHolder
    private lateinit var languagesHolder: FiltersListHolder

    private lateinit var titleVisibilityHelper: OffscreenDisappearBehavior

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_filters)
        // The "title" transition name matches titleKey, which buildTransitionOptions passes to
        // makeSceneTransitionAnimation for the shared element.
        findViewById<TextView>(R.id.titleView).receiveTransition("title")
        findViewById<TextView>(R.id.titleView).text = intent.getStringExtra(titleKey)

        // If the extra is missing or is not a Filter.State, this cast throws, so the activity must
        // be started with an intent from buildIntent.
        val filters = (intent.getSerializableExtra(filtersKey) as Filter.State)

        val lists = listOf(
            findViewById<ExtendedRecyclerView>(R.id.genres),
            findViewById<ExtendedRecyclerView>(R.id.countries),
            findViewById<ExtendedRecyclerView>(R.id.languages)
        )
        // Split the screen width without the root paddings equally between the filter columns
        val root = findViewById<ConstraintLayout>(R.id.root)
        val horizontalPaddings = (root.paddingLeft + root.paddingRight)
        val screenWidth = DisplayUtils.getDisplaySize(TvApplication.getInstance()).x
        // Example: a 1920 px wide display with 48 px padding on each side gives (1920 - 96) / 3 =
        // 608 px per column; integer division drops any remainder.
        val columnWidth = (screenWidth - horizontalPaddings) / lists.size
        lists.forEach { it.layoutParams.width = columnWidth }

        titleVisibilityHelper = OffscreenDisappearBehavior(
                view = findViewById<TextView>(R.id.titleView),
                visibleOnInit = false
        )

        genresHolder = FiltersListHolder(
            findViewById<ExtendedRecyclerView>(R.id.genres),
            getString(R.string.genres),
            filters.options.genres,
            filters.filters.genresIds,
            ::updateTitleVisibility)
        countriesHolder = FiltersListHolder(
            findViewById<ExtendedRecyclerView>(R.id.countries),
            getString(R.string.countries),
            filters.options.countries,
            filters.filters.countriesIds,
            ::updateTitleVisibility)
        languagesHolder = FiltersListHolder(
            findViewById<ExtendedRecyclerView>(R.id.languages),
            getString(R.string.languages),
            filters.options.languages,
            filters.filters.languagesIds,
            ::updateTitleVisibility)
    }

    private fun updateTitleVisibility() {
        // Title is visible only when every list reports scrolledToTop; a single scrolled list
        // hides it.
        titleVisibilityHelper.visibility = genresHolder.scrolledToTop && countriesHolder.scrolledToTop && languagesHolder.scrolledToTop
    }

    override fun onBackPressed() {
        // The result is always RESULT_OK and is set before super.onBackPressed() finishes the
        // activity, so the caller receives the current selections.
        Intent().also {
            it.putExtra(resultsKey, ContentFilters(
                languagesIds = languagesHolder.selectedIds,
                countriesIds = countriesHolder.selectedIds,
                genresIds = genresHolder.selectedIds))
            setResult(Activity.RESULT_OK, it)
        }
        super.onBackPressed()
    }

    companion object {
        private const val titleKey = "title"
        private const val filtersKey = "filters"
        private const val resultsKey = "results"

        fun buildIntent(context: Context, filters: Filter.State, title: String) = Intent(context, EditFiltersActivity::class.java).apply {
            putExtra(filtersKey, filters)
            putExtra(titleKey, title)
        }

        /**
         * Returns null when titleView is null; otherwise a bundle that animates that view under
         * the "title" name.
         */
        fun buildTransitionOptions(activity: Activity, titleView: View?) =
                titleView?.let { ActivityOptionsCompat.makeSceneTransitionAnimation(activity, it, titleKey).toBundle() }

        /**
         * Yields null instead of throwing when the results extra is absent or has another type.
         */
        fun extractResults(intent: Intent) = (intent.getSerializableExtra(resultsKey) as? ContentFilters)
    }
}
