package by.a1.common.content.votes

import by.a1.common.api.UserInfo
import by.a1.common.content.ContentType
import by.a1.common.features.analytics.toAnalyticsResourceType
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventVoteButtonPressed
import com.talnemex.utils.lifecycle.extensions.runOnceWhenForeground
import com.talnemex.v3.items.VoteItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * VotesManager is responsible for handling votes logic.
 * It caches votes by item id; the cache is cleared when the profile changes.
 */
abstract class VotesManager(
    val type: ContentType,
    private val votesRepository: VoteRepository
) {
    private val cache = HashMap<String, VoteItem?>()
    /**
     * Holds only the latest change for any id, and equal pairs are not re-emitted, so observers
     * react to changes, not repeats.
     */
    private val statusChanges: MutableStateFlow<Pair<String, VoteItem?>?> = MutableStateFlow(null)

    init {
        runOnceWhenForeground {
            CoroutineScope(Dispatchers.IO).launch {
                UserInfo.profileChangedEvent.collectLatest {
                    // The last change is dropped too, so a new observer does not replay the
                    // previous profile's vote; current observers keep their last value until the
                    // next change.
                    synchronized(cache) { cache.clear() }
                    statusChanges.value = null
                }
            }
        }
    }

    /**
     * Returns current vote based on cache or network
     * Flow emits the latest cache status for the relative item
     * If we don't have relative state in cache, fetch vote from network.
     * Emits null while the user is not authorized.
     */
    fun observeVoteById(id: String): Flow<VoteItem?> =
        statusChanges
            .filterNotNull()
            .filter { it.first == id }
            .onStart { emit(id to null) }
            .mapLatest { cacheEntry ->
                val entry = cacheEntry.second
                if (!UserInfo.isAuthorized()) {
                    return@mapLatest null
                }
                // A null entry comes from the start emission or a deletion; both fall back to the
                // cache, then the network.
                entry ?: observeVote(cacheEntry.first)
            }

    private suspend fun observeVote(id: String) =
        fromCache(id) ?: votesRepository.getVote(type.key, id).also {
            // A null result is stored too, but fromCache treats it as missing, so the next lookup
            // fetches again.
            synchronized(cache) { cache[id] = it }
        }

    private fun fromCache(id: String) = synchronized(cache) { cache[id] }

    /**
     * Performs upvote for item
     * If user had upvote for item previously - delete it
     */
    suspend fun toggleVoteUp(id: String) {
        withContext(Dispatchers.IO) {
            // The event is sent before the sign-in check, so presses by unauthorized users are
            // also reported.
            sendAnalyticsEvent(id, isLike = true)
            requiredSignIn {
                // The toggle depends only on the cache; if it was cleared or never loaded, the
                // press sends a vote instead of deleting one.
                when (fromCache(id)) {
                    VoteItem.UP -> deleteVote(id)
                    else -> voteUp(id)
                }
            }
        }
    }

    /**
     * Performs downvote for item
     * If user had downvote for item previously - delete it
     */
    suspend fun toggleVoteDown(id: String) {
        withContext(Dispatchers.IO) {
            sendAnalyticsEvent(id, isLike = false)
            requiredSignIn {
                when (fromCache(id)) {
                    VoteItem.DOWN -> deleteVote(id)
                    else -> voteDown(id)
                }
            }
        }
    }

    private fun sendAnalyticsEvent(id: String, isLike: Boolean) {
        Analytics.sendEvent(eventVoteButtonPressed(type.toAnalyticsResourceType(), id, isLike))
    }

    private suspend fun requiredSignIn(action: suspend () -> Unit) {
        if (!UserInfo.isAuthorized()) {
            return
        }

        action()
    }

    private suspend fun voteUp(id: String): VoteItem = votesRepository
        .vote(type.key, id, VoteItem.UP.key)
        .also { addToCache(id, it) }

    private suspend fun voteDown(id: String): VoteItem = votesRepository
        .vote(type.key, id, VoteItem.DOWN.key)
        .also { addToCache(id, it) }

    private suspend fun deleteVote(id: String) {
        votesRepository.deleteVote(type.key, id)
        removeFromCache(id)
    }

    private fun removeFromCache(id: String) {
        synchronized(cache) { cache.remove(id) }
        // The null value makes observers of this id fetch the vote again, since the cache entry is
        // gone.
        statusChanges.value = id to null
    }

    private fun addToCache(id: String, vote: VoteItem) {
        synchronized(cache) { cache[id] = vote }
        statusChanges.value = id to vote
    }
}
