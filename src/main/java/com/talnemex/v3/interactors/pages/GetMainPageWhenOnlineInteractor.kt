/*
 * Waits until the offline flag reports online, then resolves the main page once. Offline signals
 * become null markers that are filtered away, so the result is the first page an online lookup
 * emits.
 */
package com.talnemex.v3.interactors.pages

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.utils.OfflineModeManager
import by.a1.common.content.pages.dtos.PageItem

import rx.Observable
import rx.Single

class GetMainPageWhenOnlineInteractor {
    private val getMainPage = GetMainPageInteractor()

    /**
     * switchMap drops a pending lookup if the flag changes before it finishes; a lookup error
     * fails the Single, and first() unsubscribes after one page.
     */
    fun interact(): Single<PageItem> = OfflineModeManager.observeOffline()
            .switchMap {
                if (it) {
                    Observable.just(null as PageItem?)
                } else {
                    getMainPage.interact(NoParams()).toObservable()
                }
            }
            .filter { it != null }
            .map { it!! }
            .first()
            .toSingle()
}
