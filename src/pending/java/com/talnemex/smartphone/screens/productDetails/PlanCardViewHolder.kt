/*
 * Draws one selectable plan card: name, formatted price and period, with selection shown through
 * the view's selected state, raised elevation and a check mark.
 */
package com.talnemex.smartphone.screens.productDetails

import androidx.core.view.ViewCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import by.a1.smartphone.R
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.SelectableItem

class PlanCardViewHolder<T : PaymentPlan>(itemView: View, onItemClick: (SelectableItem<T>) -> Unit) :
    TypedViewHolder<SelectableItem<T>>(itemView, onItemClick) {
    private val name: TextView = itemView.findViewById(R.id.name)
    private val price: TextView = itemView.findViewById(R.id.price)
    private val period: TextView = itemView.findViewById(R.id.period)
    private val checkMark: ImageView = itemView.findViewById(R.id.checkmark)
    /**
     * Read from resources on first access and reused for later selected binds.
     */
    private val selectedElevation: Float by lazy {
        resources.getDimension(R.dimen.small_textview_padding)
    }

    override fun bind(item: SelectableItem<T>) {
        name.text = item.item.name
        // Sets the View selected state, which state-dependent drawables on the card can follow.
        itemView.isSelected = item.selected
        val itemPrice = item.item.price.format(
            resources,
            showIntegers = true
        )
        price.text = itemPrice.primaryText
        period.text = itemPrice.secondaryText
        if (item.selected) {
            ViewCompat.setElevation(itemView, selectedElevation)
            checkMark.setImageResource(R.drawable.check_mark)
        } else {
            // Both are reset here because the same holder may be bound again to an unselected item
            // after a selected one.
            ViewCompat.setElevation(itemView, 0f)
            checkMark.setImageDrawable(null)
        }
    }
}
