/*
 * Binds a simple guided action to its row, showing the title, an optional description, optional
 * error text and a loading indicator, and forwards clicks on the row.
 */
package com.talnemex.androidtv.guided.holders

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.talnemex.androidtv.R
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible

class GuidedActionSimpleViewHolder(itemView: View, onClick: () -> Unit = {}) : TypedViewHolder<GuidedAction.Simple>(itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.description)
    private val loadingIndicator: ProgressBar = itemView.findViewById(R.id.loadingIndicator)
    private val errorView: TextView = itemView.findViewById(R.id.error)

    init {
        // The holder-level onClick always runs first. The action's own onClick is optional, so a
        // click on an unbound holder, or on an action without a callback, triggers only the first.
        itemView.setOnClickListener {
            onClick()
            item?.let { it.onClick?.invoke() }
        }
    }

    override fun bind(item: GuidedAction.Simple) {
        title.setText(item.title)
        description.setTextOrHide(item.description)
        // The error line is hidden when the action carries no error, in the same way as the
        // description.
        errorView.setTextOrHide(item.error)
        loadingIndicator.setVisible(item.loading)
    }
}
