/*
 * The movies page: the filterable list base with a presenter that loads movies.
 */
package com.talnemex.androidtv.fragment

import com.talnemex.v3.interactors.movies.GetMoviesInteractor
import by.a1.common.content.ContentType
import com.talnemex.v3.presenter.FilterableListPresenter

class MoviesPageFragment : FilterablePageFragmentBase<FilterableListPresenter>() {
    /**
     * The interactor and the content type both select movies. The layout and the list view come
     * from the base class.
     */
    override fun createMvpPresenter(): FilterableListPresenter =
            FilterableListPresenter(
                    interactor = GetMoviesInteractor(),
                    contentType = ContentType.MOVIES
            )
}
