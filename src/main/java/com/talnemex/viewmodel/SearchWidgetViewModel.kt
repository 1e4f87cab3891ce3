/*
 * Wires a search presenter to a view built from the activity's search layout, search field and
 * result list, with a router on the same activity for navigation. searchView gives other callers
 * direct access to that same search field.
 */
package com.talnemex.viewmodel

import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.SearchWidgetPresenter
import com.talnemex.v3.view.SearchWidgetView
import com.talnemex.widgets.MaterialSearchView

class SearchWidgetViewModel(context: ViewModelContextDeprecated) : MvpWrapperViewModel<SearchWidgetPresenter, SearchWidgetView>(context) {
    override fun createPresenter() = SearchWidgetPresenter()

    override fun createView() = SearchWidgetView(
            activity.findViewById<LinearLayout>(R.id.searchLayout),
            activity.findViewById<MaterialSearchView>(R.id.searchView),
            activity.findViewById<RecyclerView>(R.id.searchResult),
            RouterImpl(activity))

    /**
     * Looked up on first access and then cached; it uses the same view id as createView, so both
     * refer to one widget.
     */
    val searchView by lazy { activity.findViewById<MaterialSearchView>(R.id.searchView) }
}
