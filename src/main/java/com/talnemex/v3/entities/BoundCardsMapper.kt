package com.talnemex.v3.entities

import by.a1.common.api.response.ListItemsResponse
import com.talnemex.common.content.paymentMethods.PaymentMethodDto
import com.talnemex.data.subscriptions.PaymentMethodData
import by.a1.common.payments.cards.PaymentCardItem as CardItem

import rx.functions.Func1

internal object BoundCardsMapper : Func1<ListItemsResponse<PaymentMethodData>, List<CardItem>> {
    /**
     * Payment methods that CardItem.fromDto turns into null are left out of the list.
     */
    override fun call(response: ListItemsResponse<PaymentMethodData>) = response.data.mapNotNull {
        CardItem.fromDto(PaymentMethodDto(it.id, it.type, it.last4, it.brand, it.instructionsUrl))
    }
}
