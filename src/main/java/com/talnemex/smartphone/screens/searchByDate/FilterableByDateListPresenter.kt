/*
 * Presenter for a search list narrowed by optional start and end dates. Each change, whether the
 * view attaching or the filter being cleared, goes through updateState. That method rebuilds the
 * paging params for the child list presenter, reports the current search through the
 * updateSearchData callback, and asks the view to redraw the date header.
 */
package com.talnemex.smartphone.screens.searchByDate

import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.Log
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.presenter.ItemsListPresenter
import java.util.Date

class FilterableByDateListPresenter(
    private val query: String,
    private var startDate: Date? = null,
    private var endDate: Date? = null,
    private val interactor: GetChunkInteractor<PaginatedSearchParams, out Any>,
    private val updateSearchData: (String?, Date?, Date?) -> Unit,
    private val showFilterDialog: () -> Unit
) : MvpPresenter<FilterableByDateListView>() {
    /**
     * The child presenter renders into the view's listView, so its data source has to be set
     * through updateState.
     */
    private val itemsListPresenter = bindChildTo(ItemsListPresenter()) { listView }

    private fun updateState() {
        // Dates go out as epoch milliseconds via Date.time, and a null bound stays null, so
        // clearing both bounds searches by query alone.
        val params = PaginatedSearchParams(query = query, startDate = startDate?.time, endDate = endDate?.time)
        itemsListPresenter.setItemsChunkInteractor(interactor, params)
        updateSearchData(query, startDate, endDate)
        view?.renderState(startDate, endDate)
    }

    fun clearFilter() {
        Log.d(this, "setDates start=$startDate end=$endDate")
        startDate = null
        endDate = null
        updateState()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        updateState()
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Reporting all nulls tells the callback owner that no search is on screen while the view
        // is detached.
        updateSearchData(null, null, null)
    }

    fun showFilterDialog() {
        showFilterDialog.invoke()
    }
}
