package by.a1.common.content.subscriptions

import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.payments.base.IUnsubscribeHandler
import by.a1.common.content.payments.base.UnsubscriptionEvent
import by.a1.common.content.payments.base.UnsubscriptionState
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.helpers.payment.UnsubscribeHandler
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.ui.pagestate.PageStateHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * Defaults resolve from a subscope of the toothpick root scope. Both handlers are taken from
 * whatever scope is passed, so a custom scope must provide them.
 */
open class SubscriptionsViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(SubscriptionsViewModel::class),
    private val unsubscriptionHandler: UnsubscribeHandler = scope.getInstance(),
    val subscribeHandler: SubscribeHandler = scope.getInstance(),
) : ViewModel(), ISubscribeHandler by subscribeHandler, IUnsubscribeHandler by unsubscriptionHandler {
    /**
     * Work started through this coroutineScope is cancelled when the ViewModel is cleared.
     */
    override val coroutineScope: CoroutineScope = viewModelScope

    /**
     * Resolved when the ViewModel is constructed, unlike stateHandler below.
     */
    private val observeSubscriptionsState = scope.getInstance<ObserveSubscriptionsState>()

    /**
     * Built on first access, so observeSubscriptionsState is not called until something reads
     * stateHandler.
     */
    val stateHandler: PageStateHandler<SubscriptionsState> by lazy {
        PageStateHandler<SubscriptionsState>(observeSubscriptionsState())
    }
}
