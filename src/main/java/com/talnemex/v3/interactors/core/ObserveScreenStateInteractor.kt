/*
 * Wraps a content stream in screen states (content, error or offline) and switches between them as
 * the offline flag from OfflineModeManager changes. The last emitted state is kept, so that going
 * offline can keep showing content that has already loaded. Each change of the flag subscribes to
 * a new stream, and every state emitted is recorded.
 */
package com.talnemex.v3.interactors.core

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import rx.Observable

class ObserveScreenStateInteractor<Content>(
    observeContentInteractor: ObservableInteractor<Content, NoParams>,
    initialState: ScreenState<Content> = ScreenState(ScreenStatus.LOADING)
) : ObservableInteractor<ScreenState<Content>, NoParams> {

    val observeContentInteractor: ObservableInteractor<Content, NoParams>
        = observeContentInteractor

    var lastScreenState: ScreenState<Content> = initialState

    override fun interact(params: NoParams): Observable<ScreenState<Content>> {
        val observeUiState = observeContentInteractor.interact(params)
            .map<ScreenState<Content>> { item ->
                ScreenState(ScreenStatus.CONTENT, item)
            }
            .onErrorReturn {
                // An error ends the content stream with a single ERROR state instead of passing
                // the error on.
                ScreenState(ScreenStatus.ERROR)
            }
        return OfflineModeManager.observeOffline()
            .distinctUntilChanged()
            .switchMap { isOffline ->
                if (!isOffline) {
                    observeUiState
                } else {
                    // When offline, content that is already shown is emitted again first and the
                    // content stream is still subscribed. Otherwise only an OFFLINE state is
                    // emitted.
                    if (lastScreenState.content != null && lastScreenState.status != ScreenStatus.OFFLINE) {
                        observeUiState.startWith(lastScreenState)
                    } else {
                        Observable.just<ScreenState<Content>>(ScreenState(ScreenStatus.OFFLINE))
                    }
                }.doOnNext {
                    lastScreenState = it
                }
            }
    }
}
