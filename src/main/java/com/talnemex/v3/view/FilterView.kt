/*
 * Binds the genre, language and country filter holders to a submenu and to the presenter's state.
 * Each state update is stored, passed to each holder as its options and checked ids, and then the
 * submenu visibility is recomputed. When a holder reports new checked ids, only that category is
 * replaced in a copy of the last stored filters, and the result goes to the presenter. The submenu
 * can be inflated before or after the first state, because both paths refresh visibility.
 */
package com.talnemex.v3.view

import android.view.SubMenu
import android.view.View
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.Filter
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.viewholders.FilterCategoryHolder

class FilterView(rootView: View) : MvpView<Filter.Presenter>(), Filter.View {
    private val genresView = FilterCategoryHolder(
        rootView.findViewById(R.id.genresFilter),
        R.string.genre,
        R.string.genres,
        applyCheckedIds = { newIds -> applyCheckedIds { it.copy(genresIds = newIds) } }
    )
    private val languagesView = FilterCategoryHolder(
        rootView.findViewById(R.id.languagesFilter),
        R.string.language,
        R.string.languages,
        applyCheckedIds = { newIds -> applyCheckedIds { it.copy(languagesIds = newIds) } }
    )
    private val countriesView = FilterCategoryHolder(
        rootView.findViewById(R.id.countriesFilter),
        R.string.country,
        R.string.countries,
        applyCheckedIds = { newIds -> applyCheckedIds { it.copy(countriesIds = newIds) } }
    )

    private var menuItem: SubMenu? = null
    private var lastState: Filter.State? = null

    /**
     * Filters are rebuilt from the last shown state, so the other categories keep their current
     * ids. Before the first showState call, changes are dropped and nothing is sent.
     */
    private fun applyCheckedIds(mutateFilters: (ContentFilters) -> ContentFilters) {
        lastState?.let {
            presenter?.applyFilters(
                mutateFilters(
                    it.filters
                )
            )
        }
    }

    private fun updateMenuItemVisibility() {
        // The submenu is shown only when a state exists and at least one category has options. A
        // null state yields false, so the submenu is hidden, and with no submenu yet this does
        // nothing.
        menuItem?.item?.isVisible = lastState?.options?.let {
            !it.genres.isEmpty() || !it.languages.isEmpty() || !it.countries.isEmpty()
        } == true
    }

    fun onMenuItemInflated(item: SubMenu) {
        menuItem = item
        // The submenu is cleared first so that inflating it again does not duplicate the category
        // entries.
        item.clear()
        genresView.createMenuItem(item)
        languagesView.createMenuItem(item)
        countriesView.createMenuItem(item)
        updateMenuItemVisibility()
    }

    override fun showState(state: Filter.State) {
        lastState = state
        genresView.showState(state.options.genres, state.filters.genresIds)
        languagesView.showState(state.options.languages, state.filters.languagesIds)
        countriesView.showState(state.options.countries, state.filters.countriesIds)
        updateMenuItemVisibility()
    }
}
