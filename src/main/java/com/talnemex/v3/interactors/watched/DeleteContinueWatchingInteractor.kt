/*
 * Deletes the server-side watch progress stored under the watched item's id, reporting only
 * completion or failure.
 */
package com.talnemex.v3.interactors.watched

import com.talnemex.api.ApiUser
import com.talnemex.v3.items.WatchedItem
import rx.Completable

object DeleteContinueWatchingInteractor {

    fun interact(params: WatchedItem): Completable {
        return ApiUser().deleteWatchProgress(params.id).toCompletable()
    }
}
