/*
 * Shows one payment plan: its name, a price button and a trial note. Tapping the button reports
 * the plan currently bound to the callback passed in.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import by.a1.common.payments.products.items.PlanItem

class PlanViewHolder(itemView: View, onPriceClick: (item: PlanItem) -> Unit) : TypedViewHolder<PlanItem>(itemView) {
    private val name = itemView.findViewById<TextView>(R.id.name)
    private val priceButton = itemView.findViewById<Button>(R.id.priceButton)
    private val trialMessage = itemView.findViewById<TextView>(R.id.trialMessage)

    init {
        priceButton.setOnClickListener {
            // Nothing is reported while no item has been bound.
            item?.let(onPriceClick)
        }
    }

    override fun bind(item: PlanItem) {
        name.text = item.name
        // A promo phase switches the label to the promo string with the promo's lowest formatted
        // price; otherwise the plan's own formatted price is shown.
        priceButton.text = if (item.promoPhase != null) resources.getString(R.string.promo_price_with_note, item.promoPhase?.minFormattedPrice) else item.formattedPrice
        trialMessage.setVisible(item.trialDuration != null)
        // The note text is set on every bind, even when the note is hidden because there is no
        // trial.
        trialMessage.text = resources.getString(R.string.free_but_note_message, item.trialDuration?.formatted, item.primaryPhase?.minFormattedPrice)
    }
}
