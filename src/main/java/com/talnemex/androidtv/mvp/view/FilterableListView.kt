/*
 * Combines a filter view and an items list into one screen whose first row is a title header
 * showing the current filters. Each filter state from the filter presenter replaces that header,
 * and the list redraws its last state with it. When an orb handler is given, scrolling to or away
 * from the top tells the handler whether there is room for orbs and hands it the filter orb click
 * action.
 */
package com.talnemex.androidtv.mvp.view

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.items.TitleHeaderWithFilters
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.androidtv.mainscreen.helpers.RecylerViewScrolledToTopHandler
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Filter
import com.talnemex.v3.contract.FilterableList
import com.talnemex.v3.navigation.Router

class FilterableListView(
    router: Router,
    private val list: RecyclerView,
    loadingIndicator: View,
    offlineLabel: View,
    fragment: Fragment,
    private val title: String,
    canHandleContentPlaceForOrbs: CanHandleContentPlaceForOrbs?
) : MvpView<FilterableList.Presenter>(), FilterableList.View, CanHandleMenuOffsetChange {

    override val filterView = FilterView(fragment, title, this::renderFilter)

    override val listView = ItemsListView(
        router,
        list,
        loadingIndicator,
        offlineLabel,
        defaultHeader = TitleHeaderWithFilters(title, null)
    )

    /**
     * Without a handler no scroll tracking is set up, and handleFilterOrbClick is then reached
     * only through direct calls.
     */
    init {
        if (canHandleContentPlaceForOrbs != null) {
            RecylerViewScrolledToTopHandler(
                list,
                onScrolledToTopChanged = { scrolledToTop: Boolean ->
                    canHandleContentPlaceForOrbs.handleContentHasPlaceForOrbs(scrolledToTop, ::handleFilterOrbClick)
                }
            )
        }
    }

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        listView.handleMenuOffsetChange(offset, maxMenuOffset)
    }

    private fun renderFilter(filter: Filter.State) {
        listView.setHeader(TitleHeaderWithFilters(title, filter))
    }

    /**
     * The title is looked up inside the holder at adapter position 0, the header row. The view is
     * null when that row is not laid out, and the editor is still requested with a null view.
     */
    internal fun handleFilterOrbClick() {
        val titleView = list.findViewHolderForAdapterPosition(0)
            ?.itemView
            ?.findViewById<View>(R.id.title)
        filterView.startFiltersEditorDialog(titleView)
    }
}
