/*
 * Supplies lists of payment method items, loaded from the payment methods API through an
 * auth-cached client. The user's methods sit in a LastLoadedDataCache whose loader returns an
 * empty list for unauthorized users. Each change reported by CardsManager invalidates that cache
 * and, through the shared event flow, makes every collector of observeAvailablePaymentMethods
 * reload. That flow also combines InAppBilling.inProgress to filter in-app methods and can append
 * a promo item. getPayments instead fetches straight from the API on each collection.
 */
package by.a1.common.content.paymentMethods

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.helpers.cache.LastLoadedDataCache
import by.a1.common.payments.cards.CardsManager
import by.a1.common.payments.inapp.InAppBilling
import by.a1.coroutines.AppCoroutineScopes
import com.talnemex.utils.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import toothpick.InjectConstructor

@InjectConstructor
class PaymentMethodsRepository(
    private val apiProvider: ApiProvider,
    private val userUseCase: UserUseCase,
    appCoroutineScopes: AppCoroutineScopes,
) {

    private val scope = appCoroutineScopes.applicationScope

    /**
     * Hot flow started in the application scope when the repository is built; each emission first
     * invalidates the cache, so the following getOrReload fetches fresh data.
     */
    private val paymentsChangedEvent: SharedFlow<Long> =
        CardsManager.observeChanges()
            .onEach {
                // Sharing starts eagerly, so this may run before the cache below is initialized
                try {
                    userPaymentMethodsCache.invalidate()
                } catch (e: NullPointerException) {
                    Log.e { "error payment => ${e.printStackTrace()}" }
                }
            }
            .shareIn(scope, SharingStarted.Eagerly)

    /**
     * Skips the network for unauthorized users and drops entries whose DTO maps to null.
     */
    private val userPaymentMethodsCache = LastLoadedDataCache(TimeUnit.MINUTES.toMillis(1)) {
        if (!userUseCase.isAuthorized()) emptyList()
        else api().getPaymentMethods().data.mapNotNull { paymentMethodData ->
            PaymentMethodItem.fromDto(paymentMethodData)
        }
    }

    /**
     * A new service is requested on every call rather than stored.
     */
    private fun api() = apiProvider.createService(PaymentMethodsApiInterface::class.java, ClientType.AUTH_CACHE)

    fun getPayments(): Flow<List<PaymentMethodItem>> =
        flow {
            // Each collection makes one request, with no authorization check and no cache.
            val paymentMethodsResponse = api().getPaymentMethods().data
            emit(
                paymentMethodsResponse.map { paymentMethodData ->
                    PaymentMethodItem.fromDto(paymentMethodData)
                }.filterNotNull()
            )
        }

    /**
     * onStart supplies the first list, since combine emits only after both sources have a value;
     * when isSupported is false, InApp items are removed.
     */
    fun observeAvailablePaymentMethods(promoCode: String? = null): Flow<List<PaymentMethodItem>> = combine(
        InAppBilling.inProgress,
        paymentsChangedEvent.map { userPaymentMethodsCache.getOrReload() }
            .onStart { emit(userPaymentMethodsCache.getOrReload()) }
    ) { isSupported, userPaymentMethods ->
        val paymentItems = userPaymentMethods.filter { paymentItem ->
            (paymentItem !is PaymentMethodItem.Direct.InApp || isSupported)
        }
        // With promoCode "X", Promo("X") is appended after the filtered items; null returns them
        // unchanged.
        promoCode?.let { paymentItems + PaymentMethodItem.Direct.Promo(it) } ?: paymentItems
    }
}
