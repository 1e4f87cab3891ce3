/*
 * Keeps the current user's up or down vote for each content id of one content type. Votes fetched
 * or changed through the API go into a map, which is cleared when the profile changes. Each change
 * is pushed on statusChanges, so the observeVoteById stream for that id updates. Toggle calls open
 * the sign-in page instead when the user is not authorized.
 */
package com.talnemex.v3.entities

import com.talnemex.api.Api
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page
import com.talnemex.cache.ProfileCache
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.pagemanager.PageManager
import com.talnemex.v3.dto.VoteDto
import by.a1.common.content.ContentType
import com.talnemex.v3.items.VoteItem
import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

abstract class VotesManager(val type: ContentType) {
    private val cache = HashMap<String, VoteItem>()
    private val statusChanges = PublishSubject.create<Pair<String, VoteItem?>>()

    init {
        // distinctUntilChanged keeps the map when the same profile id is emitted again, and clears
        // it only on a real switch.
        ProfileCache.observeCurrentProfile().map { it?.id }.distinctUntilChanged().subscribeBy { cache.clear() }
    }

    /**
     * The seed pair makes the first subscriber load the vote. A null pair, sent after a delete,
     * misses the cache and refetches from the API instead of emitting null.
     */
    fun observeVoteById(id: String): Observable<VoteItem?> = statusChanges.filter { it.first == id }
        .startWith(id to null)
        .switchMap { (contentId, voteItem) ->
            if (!TokenAuthenticator.getInstance().isUserAuthorized) Observable.just(null)
            else if (voteItem == null) observeVote(contentId).toObservable()
            else Observable.just(voteItem)
        }

    private fun observeVote(id: String): Single<VoteItem> = fromCache(id)
        ?: Api().getVote(type.key, id).map { vote -> VoteItem.fromDto(vote).also { cache[id] = it } }

    private fun fromCache(id: String): Single<VoteItem>? = cache[id]?.let { Single.just(it) }

    /**
     * The choice reads only the map, so an id not loaded yet counts as not voted up and this call
     * votes up.
     */
    fun toggleVoteUp(id: String): Completable = requiredSignIn { if (cache[id] == VoteItem.UP) deleteVote(id) else voteUp(id) }

    fun toggleVoteDown(id: String): Completable = requiredSignIn { if (cache[id] == VoteItem.DOWN) deleteVote(id) else voteDown(id) }

    private fun requiredSignIn(action: () -> Completable): Completable = if (TokenAuthenticator.getInstance().isUserAuthorized) action()
    else {
        PageManager.getInstance().showPage(Page.SIGN_IN)
        // Completes at once after opening sign-in, so callers see success rather than an error.
        Single.just(Unit).toCompletable()
    }

    private fun voteUp(id: String): Completable = Api().vote(type.key, id, VoteItem.UP.key).map { addToCache(id, it) }.toCompletable()

    private fun voteDown(id: String): Completable = Api().vote(type.key, id, VoteItem.DOWN.key).map { addToCache(id, it) }.toCompletable()

    private fun deleteVote(id: String): Completable = Api().deleteVote(type.key, id).doOnCompleted { removeFromCache(id) }

    private fun removeFromCache(id: String) {
        cache.remove(id)
        statusChanges.onNext(id to null)
    }

    private fun addToCache(id: String, vote: VoteDto) {
        VoteItem.fromDto(vote).also { voteItem ->
            cache[id] = voteItem
            statusChanges.onNext(id to voteItem)
        }
    }
}
