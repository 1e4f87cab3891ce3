/*
 * Deletes a saved card through the authenticated payment-methods API and exposes saved cards as a
 * flow. Cards are not fetched on their own: they are the existing-card entries taken from the
 * available payment methods flow. After any delete attempt, CardsManager.notifyChanged is called.
 */
package by.a1.common.content.paymentCards

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.paymentMethods.PaymentMethodsApiInterface
import by.a1.common.content.paymentMethods.PaymentMethodsRepository
import by.a1.common.payments.cards.CardsManager
import by.a1.common.payments.cards.PaymentCardItem
import kotlinx.coroutines.flow.mapLatest
import toothpick.InjectConstructor

@InjectConstructor
class PaymentCardsRepository(
    private val paymentMethodsRepository: PaymentMethodsRepository,
    private val apiProvider: ApiProvider
) {
    suspend fun deleteCard(item: PaymentCardItem) {
        // Any exception from creating the service or from the request is caught and discarded, so
        // the caller cannot tell whether the card was removed.
        runCatching { apiProvider.createService(PaymentMethodsApiInterface::class.java, ClientType.AUTH).deletePaymentMethod(item.id) }
        // Notified whether or not the deletion succeeded
        CardsManager.notifyChanged()
    }

    /**
     * Each emission keeps only ExistingCard entries, in their original order, and unwraps their
     * cards; mapLatest drops an unfinished transform when a newer list arrives.
     */
    fun observePaymentCards() = paymentMethodsRepository.observeAvailablePaymentMethods().mapLatest {
        it.filterIsInstance<PaymentMethodItem.Direct.ExistingCard>().map { it.card }
    }
}
