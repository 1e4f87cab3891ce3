/*
 * Binds a header row that shows a title and, below it, a comma-separated list of the names of the
 * filter options that are currently selected. The subtitle lists selected genres first, then
 * countries, then languages, each taken from the filter state. A null filter state gives an empty
 * subtitle.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.items.TitleHeaderWithFilters
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import com.talnemex.v3.contract.Filter
import com.talnemex.v3.items.FilterOptionItem

class TitleWithFiltersViewHolder(itemView: View) : TypedViewHolder<TitleHeaderWithFilters>(itemView) {
    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val subtitleView = itemView.findViewById<TextView>(R.id.subtitle)

    override fun bind(item: TitleHeaderWithFilters) {
        titleView.text = item.title
        subtitleView.text = getActiveOptions(item.filters).joinToString()
    }

    private fun getActiveOptions(filters: Filter.State?): List<String> {
        if (filters == null) {
            return emptyList()
        }
        return getActiveFilters(filters.filters.genresIds, filters.options.genres) +
                getActiveFilters(filters.filters.countriesIds, filters.options.countries) +
                getActiveFilters(filters.filters.languagesIds, filters.options.languages)
    }

    private fun getActiveFilters(active: Set<String>, from: List<FilterOptionItem>): List<String> {
        // Names follow the order of the option list, not the selected set, and selected ids with
        // no matching option are dropped; e.g. active {"b"} with options [a, b] gives only b's
        // name.
        return from.filter { it.id in active }.map { it.name }
    }
}
