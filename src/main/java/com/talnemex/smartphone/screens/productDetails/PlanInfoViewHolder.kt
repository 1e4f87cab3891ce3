/*
 * Binds a ConflictsItem by showing a conflict message built from its names in a single text view.
 */
package com.talnemex.smartphone.screens.productDetails

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import by.a1.smartphone.R

class PlanInfoViewHolder(itemView: View) : TypedViewHolder<ConflictsItem>(itemView) {
    private val conflicts: TextView = itemView.findViewById(R.id.conflicts)
    override fun bind(item: ConflictsItem) {
        // A null or empty list gives null; otherwise names join with ", ", so ["A", "B"] fills the
        // message with "A, B".
        conflicts.setTextOrHide(
            item.conflicts.takeIf { !it.isNullOrEmpty() }?.let {
                resources.getString(R.string.plan_conflict_message, it.joinToString())
            }
        )
    }
}
