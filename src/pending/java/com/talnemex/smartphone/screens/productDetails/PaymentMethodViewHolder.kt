/*
 * Shows a payment method's title, price and trial condition in one list row, forwarding clicks
 * through the base holder.
 */
package com.talnemex.smartphone.screens.productDetails

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R

/**
 * onItemClick may be null; it is passed to the base class unchanged.
 */
class PaymentMethodViewHolder(itemView: View, onItemClick: ((PaymentMethodItemWrapper) -> Unit)?) :
    TypedViewHolder<PaymentMethodItemWrapper>(itemView, onItemClick) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val price: TextView = itemView.findViewById(R.id.price)
    private val trialMessage: TextView = itemView.findViewById(R.id.trialMessage)

    override fun bind(item: PaymentMethodItemWrapper) {
        title.text = item.method.title
        // showCondition = true asks the formatter for a condition text, which fills trialMessage.
        val priceTxt = item.method.price.format(
            resources,
            showCondition = true
        )
        price.setTextOrHide(priceTxt.primaryText)
        trialMessage.setTextOrHide(priceTxt.condition)
    }
}
