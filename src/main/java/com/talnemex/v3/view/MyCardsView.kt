/*
 * Shows the user's saved payment cards, with separate views for loading, offline, and an empty
 * list. showState decides which of these is visible from the screen status and feeds the card list
 * to a diff adapter. Each card row's delete action opens a confirmation dialog through an Rx
 * subscription, and the presenter deletes the card only after the user confirms. That subscription
 * is kept in a field so it can be dropped when the presenter detaches.
 */
package com.talnemex.v3.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.RxPhoneUtils
import com.talnemex.utils.RxUtils
import com.talnemex.v3.adapters.CardViewHolder
import com.talnemex.v3.contract.MyCards
import by.a1.common.payments.cards.PaymentCardItem as CardItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import rx.Subscription

class MyCardsView(
    val loadingIndicator: View,
    val noInternetStub: View,
    val noCardsStub: View,
    val list: RecyclerView
) : MvpView<MyCards.Presenter>(), MyCards.View {
    /**
     * Subscription of the delete-confirmation dialog currently open, if any.
     */
    private var deleteDialog: Subscription? = null

    override fun onPresenterDetached() {
        super.onPresenterDetached()
        deleteDialog = RxUtils.unsubscribe(deleteDialog)
    }

    private val adapter = DiffAdapter.create {
        // Every CardItem is drawn with the item_credit_card layout, and the holder's callback
        // opens the delete dialog for that card.
        register<CardItem>(R.layout.item_credit_card, createHolder = {
            CardViewHolder(it) { showDeleteDialog(it) }
        })
    }

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
    }

    fun showDeleteDialog(item: CardItem) {
        // Any earlier dialog subscription is dropped first, so only the latest card's answer can
        // reach the presenter.
        RxUtils.unsubscribe(deleteDialog)
        deleteDialog = RxPhoneUtils.isAllowedDialog(
            list.context,
            message = resources.getString(
                R.string.delete_card_question,
                resources.getString(R.string.payment_existing_card, item.last4)
            )
        ).subscribeBy(onNext = {
            if (it) presenter?.deleteCard(item)
        })

    }

    override fun showState(state: ScreenState<List<CardItem>>) {
        // Example: with status LOADING only the indicator is shown. With CONTENT and an empty
        // list, the list stays visible and the empty-cards stub is shown on top of it.
        loadingIndicator.setVisible(state.status == ScreenStatus.LOADING)
        noInternetStub.setVisible(state.status == ScreenStatus.OFFLINE)
        list.setVisible(state.status == ScreenStatus.CONTENT)
        noCardsStub.setVisible(false)
        // The content is used only in CONTENT status, and noCardsStub is shown only here.
        state.content.takeIf { state.status == ScreenStatus.CONTENT }?.let {
            adapter.showItems(it)
            noCardsStub.setVisible(it.isEmpty())
        }
    }
}
