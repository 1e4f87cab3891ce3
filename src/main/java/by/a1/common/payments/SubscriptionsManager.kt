/*
 * Tracks items with an unsubscribe request in flight and emits timestamps so observers can
 * refresh. unsubscribe adds the item id to a shared set before the repository call and removes it
 * afterwards, emitting on pendingAdded or pendingRemoved. observePendingUnsubscriptions maps those
 * emissions to snapshots of the set. observeSubscriptionsChanged merges removals with user and
 * payment changes.
 */
package by.a1.common.payments

import by.a1.common.api.auth.AuthStatus
import by.a1.common.content.base.WithTimestamp
import by.a1.common.content.subscriptions.SubscriptionsRepository
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import java.util.Collections
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

object SubscriptionsManager {
    /**
     * Synchronized because the IO dispatcher writes to it while other coroutines read it.
     */
    private val pendingUnsubscriptions: MutableSet<String> =
        Collections.synchronizedSet(HashSet<String>())
    private val pendingAdded: MutableSharedFlow<Long> = createSharedFlow()
    private val pendingRemoved: MutableSharedFlow<Long> = createSharedFlow()
    private val repository: SubscriptionsRepository

    init {
        repository = KTP.openRootScope().openSubScope(SubscriptionsManager::class)
            .getInstance(SubscriptionsRepository::class.java, null)
    }

    fun bind(userSessionScope: CoroutineScope) {
        // Clears ids left from an earlier session, then clears again on each user change while the
        // session scope lives.
        pendingUnsubscriptions.clear()
        // Pending unsubscriptions belong to the current user only
        userSessionScope.launch {
            AuthStatus.observeUserChanges().collectLatest { pendingUnsubscriptions.clear() }
        }
    }

    fun observePendingUnsubscriptions(): Flow<WithTimestamp<HashSet<String>>> {
        return merge(pendingAdded, pendingRemoved)
            .onStart { emit(System.currentTimeMillis()) }
            .map { timestamp ->
                WithTimestamp(timestamp, HashSet(pendingUnsubscriptions))
            }
    }

    fun observeSubscriptionsChanged(): Flow<Long> {
        return merge(
            AuthStatus.observeUserChanges(),
            pendingRemoved,
            PaymentPendingsManager.observePendings().map { it.timestamp }
        )
            .onStart { emit(System.currentTimeMillis()) }
            .distinctUntilChanged()
    }

    private fun removePending(itemId: String) {
        val pending: MutableSet<String> = pendingUnsubscriptions
        // Emits only if the id was present, so a repeated removal triggers no refresh.
        if (pending.remove(itemId)) {
            pendingRemoved.tryEmit(System.currentTimeMillis())
        }
    }

    private fun addPending(itemId: String) {
        pendingUnsubscriptions.add(itemId)
        pendingAdded.tryEmit(System.currentTimeMillis())
    }

    fun unsubscribe(
        itemId: String, confirmationId: String?,
        optionIds: Set<String>?
    ): Flow<Unit> {
        return flow {
            repository.unsubscribe(itemId, confirmationId, optionIds)
            emit(Unit)
        }
            .onStart { addPending(itemId) }
            .onCompletion { removePending(itemId) }
            .flowOn(Dispatchers.IO)
    }
}
