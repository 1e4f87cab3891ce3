/*
 * The presenter applies chosen ContentFilters; the view shows a State pairing the available
 * options with the current filters.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.FilterOptions

import java.io.Serializable

object Filter {
    interface View {
        fun showState(state: State)
    }

    interface Presenter {
        fun applyFilters(filters: ContentFilters)
    }

    /**
     * Implements Serializable, so its FilterOptions and ContentFilters values must also be
     * serializable for it to serialize.
     */
    data class State(val options: FilterOptions, val filters: ContentFilters) : Serializable
}
