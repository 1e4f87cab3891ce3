/*
 * Passive view for the date-filtered list. It owns the items list that the presenter's child binds
 * to, and a filter header whose clear and tap actions call back into the presenter. Date rendering
 * is forwarded to that header.
 */
package com.talnemex.smartphone.screens.searchByDate

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.mvp.MvpView
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.view.ItemsListView
import java.util.Date

class FilterableByDateListView(
    filterContainer: View,
    list: RecyclerView,
    offlineLabel: View,
    loadingIndicator: View,
    emptyLabel: View?,
    router: Router
) : MvpView<FilterableByDateListPresenter>() {

    val listView = ItemsListView(
        list = list,
        loadingIndicator = loadingIndicator,
        offlineLabel = offlineLabel,
        router = router,
        emptyLabel = emptyLabel
    )

    val filterHolder = FilterDateItemHolder(
        rootView = filterContainer,
        onClearButtonClick = { presenter?.clearFilter() },
        onViewClick = { presenter?.showFilterDialog() }
    )

    fun renderState(startDate: Date?, endDate: Date?) {
        filterHolder.renderState(startDate, endDate)
    }
}
