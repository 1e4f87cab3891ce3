package com.talnemex.v3.adapters

import android.view.View
import android.widget.TextView
import by.a1.common.payments.cards.PaymentCardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R

/**
 * A bound bank card: its brand, its last four digits, and a delete button that hands the card on.
 */
class CardViewHolder(itemView: View, onDeleteClick: (PaymentCardItem) -> Unit) :
    TypedViewHolder<PaymentCardItem>(itemView) {
    private val brand = itemView.findViewById<TextView>(R.id.brand)
    private val number = itemView.findViewById<TextView>(R.id.number)

    init {
        itemView.findViewById<View>(R.id.deleteButton).setOnClickListener { item?.let(onDeleteClick) }
    }

    override fun bind(item: PaymentCardItem) {
        brand.setVisible(item.brand != null)
        brand.text = item.brand
        number.text = resources.getString(R.string.payment_existing_card, item.last4)
    }
}
