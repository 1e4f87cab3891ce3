/*
 * Binds a display-only label action to its row, with the same title, optional description and
 * loading indicator as an item.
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

class GuidedActionLabelViewHolder(itemView: View) : TypedViewHolder<GuidedAction.Label>(itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.description)
    private val loadingIndicator: ProgressBar = itemView.findViewById(R.id.loadingIndicator)

    init {
        // Making the row non-focusable lets D-pad focus pass over labels. Together with the
        // missing click listener, this keeps them from being selected.
        itemView.isFocusable = false
    }

    override fun bind(item: GuidedAction.Label) {
        title.setText(item.title)
        description.setTextOrHide(item.description)
        loadingIndicator.setVisible(item.loading)
    }
}
