/*
 * Shows the user's bound payment cards on a guided screen and lets them delete one. The presenter
 * pushes a ScreenState into showState, which replaces the whole action list with a loading row,
 * offline text, one row per card or a no-cards message. Clicking a card row opens a confirmation
 * dialog, and only a true answer calls the presenter's deleteCard.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionProgress
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Dialog
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.contract.MyCards
import by.a1.common.payments.cards.PaymentCardItem as CardItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus

class MyCardsView(screen: GuidedScreen) : GuidedMvpView<MyCards.Presenter>(screen), MyCards.View {
    /**
     * These three actions are built once and reused, so every showState call posts the same
     * objects rather than new ones.
     */
    private val loading: GuidedActionProgress = loadingAction()
    private val offline = textAction(R.string.no_internet_connection)
    private val empty = descriptionAction(R.string.no_bound_cards_message)

    init {
        screen.updateGuidance(Guidance(resources.getString(R.string.my_cards)))
    }

    override fun onActionClicked(action: GuidedAction) {
        // If the clicked action yields no CardItem, it is passed to the base handler instead.
        val item = getItemFromAction(action) as? CardItem
        if (item != null) {
            // The dialog title is the same card label shown on the row; if showDialog returns
            // null, nothing is subscribed and no deletion can happen.
            screen.showDialog(Dialog(cardName(item), null, resources.getString(R.string.delete), null))?.subscribeBy {
                if (it) {
                    presenter?.deleteCard(item)
                }
            }
        } else {
            super.onActionClicked(action)
        }
    }

    override fun showState(state: ScreenState<List<CardItem>>) {
        // Any status other than the three listed clears the screen to an empty action list.
        screen.updateActions(
            when (state.status) {
                ScreenStatus.LOADING -> listOf(loading)
                ScreenStatus.OFFLINE -> listOf(offline)
                ScreenStatus.CONTENT -> createContentActions(state.content)
                else -> emptyList()
            })
    }

    /**
     * CONTENT with a null or empty list shows the no-cards message rather than a blank screen.
     */
    private fun createContentActions(content: List<CardItem>?) = if (content == null || content.isEmpty()) {
        listOf(empty)
    } else {
        content.map { cardAction(it) }
    }

    private fun cardAction(item: CardItem) = itemAction(item, cardName(item), item.brand)

    /**
     * The label is the string template filled with last4; for last4 "1234", "1234" is the format
     * argument.
     */
    private fun cardName(item: CardItem) = resources.getString(R.string.payment_existing_card, item.last4)
}
