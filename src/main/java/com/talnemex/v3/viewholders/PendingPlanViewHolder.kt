/*
 * Shows a pending payment plan's name in a row; it is generic over PaymentPlan subtypes, so one
 * holder serves each plan type.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PaymentPlan

class PendingPlanViewHolder<T : PaymentPlan>(itemView: View) : TypedViewHolder<T>(itemView) {

    private val name = itemView.findViewById<TextView>(R.id.name)

    override fun bind(item: T) {
        name.text = item.name
    }
}
