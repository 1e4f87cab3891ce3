package com.talnemex.common.content.paymentCards

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.paymentMethods.PaymentMethodsApiInterface
import com.talnemex.common.content.paymentMethods.PaymentMethodsRepository
import com.talnemex.common.payments.cards.PaymentCardItem
import kotlinx.coroutines.flow.mapLatest
import notifications.PaymentMethodsChangedNotifier
import toothpick.InjectConstructor

@InjectConstructor
class PaymentCardsRepository(
    private val paymentMethodsRepository: PaymentMethodsRepository,
    private val paymentMethodsApi: PaymentMethodsApiInterface
) {
    /**
     * Failures from the API are swallowed here, so callers never see a deletion error.
     */
    suspend fun deleteCard(item: PaymentCardItem) {
        runCatching { paymentMethodsApi.deletePaymentMethod(item.id) }
        // Notified whether or not the deletion succeeded
        PaymentMethodsChangedNotifier.notifyChanged()
    }

    /**
     * Keeps only existing-card entries. mapLatest drops an unfinished mapping when a newer list
     * arrives.
     */
    fun observePaymentCards() = paymentMethodsRepository.observeAvailablePaymentMethods().mapLatest {
        it.filterIsInstance<PaymentMethodItem.Direct.ExistingCard>().map { it.card }
    }
}
