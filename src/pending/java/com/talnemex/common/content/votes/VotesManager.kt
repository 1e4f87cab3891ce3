/*
 * Keeps a per-item vote cache for one content type and shares each local vote change through a
 * state flow. observeVoteById first emits the cached or fetched vote for an id, then reacts to
 * changes for that id: a new vote is passed on directly, while a removal (null) leads to a
 * repository fetch. The toggle methods record analytics, then, only for signed-in users, delete
 * the vote if the cache already holds the same direction or otherwise cast it. A profile change
 * empties the cache and resets the flow.
 */
package com.talnemex.common.content.votes

import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.ContentType
import hooks.StartupHooks
import mappers.PaymentMethodMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import java.util.concurrent.ConcurrentHashMap

abstract class VotesManager(
    val type: ContentType,
    private val votesRepository: VoteRepository
) {

    private val cache = ConcurrentHashMap<String, VoteItem>()
    /**
     * Holds only the latest change; being a StateFlow, setting a pair equal to the current one
     * emits nothing, and the null reset is dropped by observers' filterNotNull.
     */
    private val statusChanges = MutableStateFlow<Pair<String, VoteItem?>?>(null)

    init {
        // Cached votes belong to the current profile, so drop them whenever it changes.
        StartupHooks.execute {
            CoroutineScope(Dispatchers.IO).launch {
                UserInfo.profileChangedEvent.collectLatest {
                    cache.clear()
                    statusChanges.value = null
                }
            }
        }
    }

    private fun fromCache(itemId: String) = cache[itemId]

    /**
     * A miss fills the cache without emitting on statusChanges.
     */
    private suspend fun observeVote(itemId: String): VoteItem =
        fromCache(itemId) ?: votesRepository.getVote(type.key, itemId).also { cache[itemId] = it }

    private fun addToCache(itemId: String, value: VoteItem) = cache.set(itemId, value).also {
        statusChanges.value = itemId to value
    }

    private fun removeFromCache(itemId: String) = cache.remove(itemId).also {
        statusChanges.value = itemId to null
    }

    /**
     * The item returned by the repository, not the requested direction, is what gets cached and
     * emitted.
     */
    private suspend fun voteUp(itemId: String): VoteItem = votesRepository.vote(type.key, itemId, VoteItem.UP.key).also {
        addToCache(itemId, it)
    }

    private suspend fun voteDown(itemId: String): VoteItem = votesRepository.vote(type.key, itemId, VoteItem.DOWN.key).also {
        addToCache(itemId, it)
    }

    private suspend fun deleteVote(itemId: String) {
        votesRepository.deleteVote(type.key, itemId)
        removeFromCache(itemId)
    }

    private suspend fun requiredSignIn(block: suspend () -> Unit) {
        if (UserInfo.isAuthorized()) block()
    }

    private fun sendAnalyticsEvent(itemId: String, isUp: Boolean) {
        AnalyticsTracker.send(
            Analytics.createVoteEvent(
                PaymentMethodMapper.toAnalyticsType(type),
                itemId,
                isUp
            )
        )
    }

    fun observeVoteById(id: String) = statusChanges
        .filterNotNull()
        .filter { it.first == id }
        .onStart { emit(id to null) }
        .mapLatest {
            when {
                UserInfo.isAuthorized().not() -> null
                it.second != null -> it.second
                else -> observeVote(it.first)
            }
        }

    suspend fun toggleVoteUp(id: String) = withContext(Dispatchers.IO) {
        sendAnalyticsEvent(id, true)
        requiredSignIn {
            // With no cache entry the vote counts as absent, so this votes up instead of deleting.
            when (fromCache(id)) {
                VoteItem.UP -> deleteVote(id)
                else -> voteUp(id)
            }
        }
    }

    suspend fun toggleVoteDown(id: String) = withContext(Dispatchers.IO) {
        sendAnalyticsEvent(id, false)
        requiredSignIn {
            when (fromCache(id)) {
                VoteItem.DOWN -> deleteVote(id)
                else -> voteDown(id)
            }
        }
    }
}
