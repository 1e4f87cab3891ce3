package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import by.a1.common.payments.PaymentStatus
import com.talnemex.difflist.TypedViewHolder

/**
 * A failed payment's message (the server's, else its reason's text); the root view is the TextView.
 */
class PaymentErrorViewHolder(itemView: View) : TypedViewHolder<PaymentStatus.Error>(itemView) {
    private val textView = itemView as TextView

    override fun bind(item: PaymentStatus.Error) {
        textView.text = item.getReasonMessage(resources)
    }
}
