/*
 * Holds the current content filters and pairs them with filter options loaded for one content
 * type, then pushes both to the view as one state. Options arrive through a task started on each
 * view attach. Filter changes come in through applyFilters, which tells the owner's callback and
 * redraws. Nothing is shown until the first options arrive, because showing needs both.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.Filter
import com.talnemex.v3.interactors.filters.GetFilterOptionsInteractor
import com.talnemex.v3.interactors.offline.GetAndCacheDataWhenOnlineInteractor
import com.talnemex.v3.items.ContentFilters
import by.a1.common.content.ContentType
import com.talnemex.v3.items.FilterOptions

class FilterPresenter(
        contentType: ContentType,
        predefinedFilters: ContentFilters,
        private val onFiltersChanged: (ContentFilters) -> Unit
) : MvpPresenter<Filter.View>(), Filter.Presenter {

    private val optionsCache = GetAndCacheDataWhenOnlineInteractor(GetFilterOptionsInteractor(contentType))
    private var lastOptions: FilterOptions? = null
    /**
     * Starts as the filters passed in, so the first shown state reflects them without calling
     * onFiltersChanged.
     */
    private var filters = predefinedFilters

    val lastFilters: ContentFilters
        get() = filters

    override fun onViewAttached() {
        super.onViewAttached()
        optionsCache.toTask(
                onNext = {
                    lastOptions = it
                    showOptions()
                }
        ).runWhileViewAttached()
    }

    private fun showOptions() {
        lastOptions?.let {
            view?.showState(Filter.State(
                    options = it,
                    filters = filters
            ))
        }
    }

    override fun applyFilters(filters: ContentFilters) {
        // Equal filters are ignored, so applying the same selection again neither calls
        // onFiltersChanged nor redraws.
        if (this.filters != filters) {
            this.filters = filters
            onFiltersChanged(filters)
            showOptions()
        }
    }
}
