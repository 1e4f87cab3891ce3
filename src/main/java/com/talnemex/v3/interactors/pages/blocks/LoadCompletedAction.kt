/*
 * Runs when a chunk finishes loading. It logs the new bound and stores it in lastLoadedUpTo, so
 * the next scroll signal passes distinctUntilChanged.
 */
package com.talnemex.v3.interactors.pages.blocks

import com.talnemex.utils.Log
import rx.functions.Action1

internal class LoadCompletedAction<T>(
        private val interactor: IncrementalLoadingOnScrollPositionInteractor<*>,
        private val nextLoadUpTo: Int
) : Action1<List<Any>> {
    override fun call(list: List<Any>) {
        Log.d(interactor) { "complete loading collections up to index $nextLoadUpTo" }
        interactor.lastLoadedUpTo = nextLoadUpTo
    }
}
