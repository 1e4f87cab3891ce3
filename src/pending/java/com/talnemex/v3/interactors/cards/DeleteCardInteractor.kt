package com.talnemex.v3.interactors.cards

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.entities.CardsManager
import by.a1.common.payments.cards.PaymentCardItem as CardItem
import rx.Completable

/**
 * Deletion is fully delegated to CardsManager, so this completes or fails exactly as
 * CardsManager.deleteCard does.
 */
class DeleteCardInteractor : CompletableInteractor<CardItem> {
    override fun interact(params: CardItem): Completable = CardsManager.deleteCard(params)
}
