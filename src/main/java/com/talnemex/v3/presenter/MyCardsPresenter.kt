/*
 * Shows the user's payment cards by wrapping the card observer in a screen-state interactor and
 * forwarding each state to the view. deleteCard starts a delete task for the given card, and both
 * tasks run through runWhileViewAttached.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.MyCards
import com.talnemex.v3.interactors.cards.DeleteCardInteractor
import com.talnemex.v3.interactors.cards.ObserveMyCardsInteractor
import com.talnemex.v3.interactors.core.ObserveScreenStateInteractor
import by.a1.common.payments.cards.PaymentCardItem as CardItem

class MyCardsPresenter : MvpPresenter<MyCards.View>(), MyCards.Presenter {
    private val observeScreen = ObserveScreenStateInteractor(ObserveMyCardsInteractor())
    private val delete = DeleteCardInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(observeScreen.toTask {
            view?.showState(it)
        })
    }

    override fun deleteCard(card: CardItem) {
        // No result or error callback is given, so nothing is shown to the view from this task.
        runWhileViewAttached(delete.toTask(card))
    }
}
