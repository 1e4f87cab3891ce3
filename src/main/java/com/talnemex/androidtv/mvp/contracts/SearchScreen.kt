/*
 * Defines the MVP contract for search, where the view renders offline-or-loading-aware state and
 * the presenter receives query, submit and date-filter input.
 */
package com.talnemex.androidtv.mvp.contracts

import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.SearchResultSegmentItem

import java.util.Date

object SearchScreen {
    interface View {
        fun renderState(state: MayOfflineOrLoading<State>)
        fun setInitQuery(query: String)
    }

    interface Presenter {
        fun onQueryChanged(query: String)
        fun onSubmitClick()
        fun onDateFilterChanged(startDate: Date?, endDate: Date?)
    }

    /**
     * Pairs the result segments with the query that produced them.
     */
    data class State(
        val segments: List<SearchResultSegmentItem>,
        val resultForQuery: String
    )
}
