/*
 * Tracks the signed-in user's favorite ids for one ContentType. A resettable RxSingleCache loads
 * the ids from ApiUser when the user is authorized and yields an empty list otherwise. A profile
 * switch, or an add or remove call, resets the cache and emits on a subject. observeFavoriteIds
 * then loads the list again, while per-id status observers take the new status straight from
 * statusChanges.
 */
package com.talnemex.v3.entities

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page
import com.talnemex.cache.ProfileCache
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.pagemanager.PageManager
import com.talnemex.utils.RxSingleCache
import by.a1.common.content.ContentType

import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

abstract class FavoritesManager(val type: ContentType) {
    private val globalChanges = PublishSubject.create<Any>()
    private val statusChanges = PublishSubject.create<Pair<String, Boolean?>>()

    /**
     * The authorization check runs at load time. Only onStatusChanged and onGlobalChanges clear
     * this cache.
     */
    private val cache = RxSingleCache(true) {
        if (TokenAuthenticator.getInstance().isUserAuthorized) ApiUser().getFavoriteIds(type) else Single.just(emptyList())
    }

    /**
     * Only a change of profile id, including a change to or from null, resets the cache and
     * signals a global change.
     */
    init {
        ProfileCache.observeCurrentProfile()
            .map { it?.id }
            .distinctUntilChanged()
            .subscribeBy { onGlobalChanges() }
    }

    val favoriteIds: Single<List<String>>
        get() = cache.get()

    fun observeFavoriteIds(): Observable<List<String>> =
        observeFavoritesChanged().switchMap { cache.get().toObservable() }

    fun observeFavoritesChanged(): Observable<Any> = Observable
        .merge<Any>(globalChanges, statusChanges.map { Any() })
        .startWith(Any())

    /**
     * When the user is unauthorized this emits null. The first value comes from the startWith pair
     * with a null status, so it checks the cached list. Later values for this id use the pushed
     * status without loading again.
     */
    fun observeFavoriteStatusById(id: String): Observable<Boolean?> {
        return statusChanges
            .filter { it.first == id }
            .startWith(Pair(id, null))
            .switchMap { (id, status) ->
                when {
                    !TokenAuthenticator.getInstance().isUserAuthorized -> Observable.just(null)
                    status == null -> cache.get().toObservable().map { it.contains(id) }
                    else -> Observable.just(status)
                }
            }
    }

    fun addToFavorites(id: String): Completable =
        if (TokenAuthenticator.getInstance().isUserAuthorized) {
            ApiUser().addToFavorites(type, id)
                .doOnCompleted { onStatusChanged(id, true) }
        } else {
            // When signed out, the sign-in page opens and the call completes at once without
            // adding anything.
            PageManager.getInstance().showPage(Page.SIGN_IN)
            Single.just(Unit).toCompletable()
        }

    fun removeFromFavorites(id: String): Completable =
        ApiUser().removeFromFavorites(type, id)
            .doOnCompleted { onStatusChanged(id, false) }

    private fun onStatusChanged(id: String, newStatus: Boolean) {
        cache.reset()
        statusChanges.onNext(Pair(id, newStatus))
    }

    private fun onGlobalChanges() {
        cache.reset()
        globalChanges.onNext(Any())
    }
}
