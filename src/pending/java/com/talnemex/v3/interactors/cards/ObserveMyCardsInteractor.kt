package com.talnemex.v3.interactors.cards

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.CardsManager
import by.a1.common.payments.cards.PaymentCardItem as CardItem
import rx.Observable

class ObserveMyCardsInteractor : ObservableInteractor<List<CardItem>, NoParams> {
    /**
     * No input is needed: the list comes straight from CardsManager.observeBoundCards, and each
     * new list is emitted as it arrives.
     */
    override fun interact(params: NoParams): Observable<List<CardItem>> = CardsManager.observeBoundCards()
}
