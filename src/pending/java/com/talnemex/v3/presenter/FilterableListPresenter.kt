package com.talnemex.v3.presenter

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.FilterableList
import com.talnemex.v3.items.ContentFilters
import by.a1.common.content.ContentType
import com.talnemex.v3.items.params.PaginationWithFiltersParams

class FilterableListPresenter(
        predefinedFilter: ContentFilters = ContentFilters(),
        private val interactor: GetChunkInteractor<PaginationWithFiltersParams, out Any>,
        private val contentType: ContentType
) : MvpPresenter<FilterableList.View>(), FilterableList.Presenter {

    private val listPresenter = bindChildTo(ItemsListPresenter()) { it.listView }
    val filterPresenter = bindChildTo(FilterPresenter(contentType, predefinedFilter, ::applyFilter)) { it.filterView }

    override fun onViewAttached() {
        // The page event is sent on every attach, before the children attach. Other content types
        // send nothing.
        when (contentType) {
            ContentType.MOVIES -> AnalyticsManager.showMoviesPage()
            ContentType.SERIES -> AnalyticsManager.showSeriesPage()
            ContentType.RADIO_STATIONS -> AnalyticsManager.showRadioStationsPage()
            ContentType.AUDIOSHOWS -> AnalyticsManager.showAudioShowsPage()
            ContentType.PROGRAM_EVENTS -> AnalyticsManager.showProgramEventsPage()
            else -> Unit
        }
        super.onViewAttached()
    }

    init {
        // The filter presenter never reports the initial value, so the first chunk with the
        // predefined filter is requested here. The list presenter already exists because property
        // initializers run first.
        applyFilter(predefinedFilter)
    }

    private fun applyFilter(filter: ContentFilters) {
        listPresenter.setItemsChunkInteractor(interactor, PaginationWithFiltersParams(filter = filter))
    }
}
