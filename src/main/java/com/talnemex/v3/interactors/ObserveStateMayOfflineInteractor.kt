/*
 * Wraps an item-loading interactor so that offline mode replays the last loaded content instead of
 * a live stream. Each emission of the offline flag switches streams: going offline cancels the
 * live load and emits the cached content or Offline, while going online resubscribes to the
 * wrapped interactor and caches each Content it emits. Scroll-near-end calls are forwarded when
 * the wrapped interactor supports them.
 */
package com.talnemex.v3.interactors

import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.interactors.core.WrapperInteractor
import by.a1.common.utils.MayOfflineOrLoading

import rx.Observable

class ObserveStateMayOfflineInteractor<TItem, TParams, TInteractor : ObservableInteractor<MayOfflineOrLoading<TItem>, in TParams>>(
    createItemsInteractor: () -> TInteractor
) : WrapperInteractor<TInteractor>(createItemsInteractor),
    ObservableInteractor<MayOfflineOrLoading<TItem>, TParams> {

    /**
     * Only Content states are cached, and any non-Content emission resets this to null.
     */
    private var lastLoadedState: MayOfflineOrLoading.Content<TItem>? = null
    private val offlineState = MayOfflineOrLoading.Offline<TItem>()
    private var scrollNearToEndHandler: CanHandleScrollNearToEnd? = null

    init {
        scrollNearToEndHandler = getOrCreateWrappedInteractor() as? CanHandleScrollNearToEnd
    }

    override fun interact(params: TParams): Observable<MayOfflineOrLoading<TItem>> {
        return OfflineModeManager.observeOffline().switchMap { isOffline ->
            if (isOffline) {
                Observable.just<MayOfflineOrLoading<TItem>>(lastLoadedState ?: offlineState)
            } else {
                getOrCreateWrappedInteractor().interact(params).map { it.also { lastLoadedState = it as? MayOfflineOrLoading.Content<TItem> } }
            }
        }
    }

    override fun handleScrollNearToEnd() {
        scrollNearToEndHandler?.handleScrollNearToEnd()
    }
}
