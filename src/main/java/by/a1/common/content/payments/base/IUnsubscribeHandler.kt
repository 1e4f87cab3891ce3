/*
 * Contract for cancelling a subscription, with an observable state and a one-off event stream.
 */
package by.a1.common.content.payments.base

import android.net.Uri
import by.a1.common.content.subscriptions.items.SubscriptionItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

interface IUnsubscribeHandler {
    /**
     * One-off events, such as a deeplink to open.
     */
    val event: MutableSharedFlow<UnsubscriptionEvent>
    val unsubscriptionState: MutableStateFlow<UnsubscriptionState>
    val coroutineScope: CoroutineScope

    fun startUnsubscribing(subscription: SubscriptionItem)
    /**
     * The confirmation id and chosen option ids are optional and default to null.
     */
    fun confirmUnsubscription(
        subscription: SubscriptionItem,
        confirmationId: String? = null,
        optionIds: Set<String>? = null
    )
    fun handleDeeplink(uri: Uri)
    fun dismissUnsubscription(subscription: SubscriptionItem)
}
