/*
 * Serves the user's payment methods as a flow from a one-minute cache, which is reloaded after
 * each payments-changed event clears it. Each emission joins the in-app billing validating state
 * with the list, filters in-app entries and may append a promo entry.
 */
package com.talnemex.common.content.paymentMethods

import com.talnemex.common.api.UserInfo
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import com.talnemex.common.payments.inapp.InAppBilling
import com.talnemex.kotlin.extensions.rx.toFlow
import events.PaymentsChangedNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import java.util.concurrent.TimeUnit
import toothpick.InjectConstructor

@InjectConstructor
class PaymentMethodsRepository(
    private val paymentMethodsApi: PaymentMethodsApiInterface,
) {
    private val scope = CoroutineScope(Dispatchers.Default)

    // Drops the cached payment methods whenever payments change
    private val paymentsChangedEvent = PaymentsChangedNotifier.observe().toFlow().onEach {
        userPaymentMethodsCache.clear()
    }.shareIn(scope, SharingStarted.Eagerly, replay = 0)

    fun observeAvailablePaymentMethods(promoCode: String? = null): Flow<List<PaymentMethodItem>> {
        return InAppBilling.instance.validatingState.combine(
            paymentsChangedEvent
                .map { userPaymentMethodsCache.get() }
                .onStart { emit(userPaymentMethodsCache.get()) }
        ) { validating, list ->
            buildList {
                // In-app entries are kept only while billing is validating.
                list.filterTo(this) { it !is PaymentMethodItem.Direct.InApp || validating }
                if (promoCode != null) {
                    add(PaymentMethodItem.Direct.Promo(promoCode))
                }
            }
        }
    }

    /**
     * Built with a one-minute (60000 ms) lifetime. Unauthorized users get an empty list with no
     * API call, and DTOs that fromDto cannot map are dropped.
     */
    private val userPaymentMethodsCache = LastLoadedDataCache(TimeUnit.MINUTES.toMillis(1)) {
        if (UserInfo.isAuthorized()) {
            paymentMethodsApi.getPaymentMethods().data.mapNotNull {
                PaymentMethodItem.fromDto(it)
            }
        } else {
            emptyList()
        }
    }
}
