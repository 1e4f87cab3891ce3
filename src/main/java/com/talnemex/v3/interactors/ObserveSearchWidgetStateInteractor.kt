package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.SearchSuggestionsHelper
import com.talnemex.v3.contracts.SearchWidget
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * The search widget's state (written from SearchWidgetPresenter, which names it): hidden, or shown
 * with the suggestions for the current query: the saved queries first, then the server's top
 * match and suggestions. The helper is read on each query, so a detached view's helper is dropped.
 */
class ObserveSearchWidgetStateInteractor(
    private val suggestionsHelper: () -> SearchSuggestionsHelper?
) : ObservableInteractor<SearchWidget.State, NoParams> {

    private val visibility = BehaviorSubject.create(false)
    private val query = BehaviorSubject.create("")

    fun setVisibility(visible: Boolean) = visibility.onNext(visible)

    fun onQueryChanged(query: String) = this.query.onNext(query)

    override fun interact(params: NoParams): Observable<SearchWidget.State> =
        Observable.combineLatest(visibility.distinctUntilChanged(), query.distinctUntilChanged()) { visible, query -> visible to query }
            .switchMap { (visible, query) ->
                val helper = suggestionsHelper()
                if (!visible) Observable.just<SearchWidget.State>(SearchWidget.State.Hidden)
                else if (helper == null) Observable.just<SearchWidget.State>(SearchWidget.State.Search(emptyList()))
                else Observable.fromCallable { helper.getLocalSuggestions(query) }
                    .switchMap { local ->
                        helper.getServerSuggestions(query).toObservable()
                            .map { local + it }
                            .onErrorReturn { local }
                            .startWith(local)
                    }
                    .map<SearchWidget.State> { SearchWidget.State.Search(it) }
                    .subscribeOn(Schedulers.io())
            }
}
