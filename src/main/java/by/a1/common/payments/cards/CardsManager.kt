/*
 * Publishes card-change signals: notifyChanged emits the current time into a shared flow, and
 * observeChanges merges those signals with AuthStatus user changes.
 */
package by.a1.common.payments.cards

import by.a1.common.api.auth.AuthStatus

import com.talnemex.kotlin.extensions.coroutine.createSharedFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge

object CardsManager {
    private val cardsChanged = createSharedFlow<Long>()

    fun observeChanges(): Flow<Long> = merge(
        cardsChanged,
        AuthStatus.observeUserChanges(),
    )

    fun notifyChanged() {
        cardsChanged.tryEmit(System.currentTimeMillis())
    }
}
