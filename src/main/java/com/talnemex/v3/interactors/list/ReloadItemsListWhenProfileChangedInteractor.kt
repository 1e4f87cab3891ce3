/*
 * Restarts a wrapped list interactor whenever the current profile id changes. interact follows the
 * profile stream, drops repeated ids, and on a new id builds a fresh inner interactor through the
 * factory, then switchMap cancels the old stream. Scroll-near-end calls go to the current inner
 * interactor only if it implements that interface.
 */
package com.talnemex.v3.interactors.list

import com.talnemex.cache.ProfileCache
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import rx.Observable

class ReloadItemsListWhenProfileChangedInteractor<T>(
    private val createItemsInteractor: () -> ObservableInteractor<ItemsListState<T>, in NoParams>
) : ObservableInteractor<ItemsListState<T>, NoParams>, CanHandleScrollNearToEnd {

    private var lastProfileId: String? = null
    private var lastInteractor = createItemsInteractor()
    private var scrollNearToEndHandler: CanHandleScrollNearToEnd? = lastInteractor as? CanHandleScrollNearToEnd

    override fun interact(params: NoParams): Observable<ItemsListState<T>> =
        ProfileCache
            .observeCurrentProfile()
            .map { it?.id }
            .distinctUntilChanged()
            .switchMap {
                // lastProfileId starts null, so a first non-null id replaces the interactor built
                // at construction, while a first null id keeps it.
                if (lastProfileId != it) {
                    lastInteractor = createItemsInteractor()
                    scrollNearToEndHandler = lastInteractor as? CanHandleScrollNearToEnd
                    lastProfileId = it
                }
                lastInteractor.interact(params)
            }

    override fun handleScrollNearToEnd() {
        scrollNearToEndHandler?.handleScrollNearToEnd()
    }
}
