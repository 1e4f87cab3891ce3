/*
 * Gives the filterable page a presenter that loads series through GetSeriesInteractor and marks
 * its list with the SERIES content type.
 */
package com.talnemex.androidtv.fragment

import com.talnemex.v3.interactors.series.GetSeriesInteractor
import by.a1.common.content.ContentType
import com.talnemex.v3.presenter.FilterableListPresenter

class SeriesPageFragment : FilterablePageFragmentBase<FilterableListPresenter>() {
    override fun createMvpPresenter(): FilterableListPresenter = FilterableListPresenter(
        interactor = GetSeriesInteractor(),
        contentType = ContentType.SERIES
    )
}
