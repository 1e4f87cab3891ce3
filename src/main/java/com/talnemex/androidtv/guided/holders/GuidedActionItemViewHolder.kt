/*
 * Binds a generic guided action item to its row, showing the title, an optional description and a
 * loading indicator, and makes the whole row clickable.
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

class GuidedActionItemViewHolder(itemView: View, onClick: () -> Unit = {}) : TypedViewHolder<GuidedAction.Item<*>>(itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.description)
    private val loadingIndicator: ProgressBar = itemView.findViewById(R.id.loadingIndicator)

    init {
        // The listener is attached once per holder and reads item at click time, so it follows
        // later rebinds. The external onClick runs first, then the item's performClick, which is
        // skipped while no item is bound.
        itemView.setOnClickListener {
            onClick()
            item?.performClick()
        }
    }

    override fun bind(item: GuidedAction.Item<*>) {
        title.setText(item.title)
        description.setTextOrHide(item.description)
        loadingIndicator.setVisible(item.loading)
    }
}
