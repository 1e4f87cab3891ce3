/*
 * Binds a guided action item to a button, an optional description and a loading indicator. Clicks
 * on the whole row first run the constructor callback and then the item's own onClick. Both are
 * skipped while a bound item is disabled or loading.
 */
package com.talnemex.androidtv.guided.holders

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.difflist.ItemViewHolder
import com.talnemex.kotlin.extensions.view.highlight
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import res.ViewIds

class GuidedActionButtonViewHolder(
    itemView: View,
    private val onClick: () -> Unit = {}
) : ItemViewHolder<GuidedAction.Item>(itemView) {
    private val actionButton = itemView.findViewById<Button>(ViewIds.actionButton)
    private val description = itemView.findViewById<TextView>(ViewIds.description)
    private val loadingIndicator = itemView.findViewById<ProgressBar>(ViewIds.loadingIndicator)

    init {
        itemView.setOnClickListener(::handleClick)
        itemView.setOnFocusChangeListener(::onFocusChanged)
    }

    override fun bind(item: GuidedAction.Item) {
        actionButton.text = item.title
        description.setTextOrHide(item.description)
        loadingIndicator.setVisible(item.loading)
        // Clicks arrive through itemView's listener, so the enabled state is checked again in
        // handleClick.
        actionButton.isEnabled = item.enabled
    }

    private fun handleClick(view: View) {
        val current = item
        // Before any item is bound, current is null and the click still goes through; only a
        // disabled or loading item blocks it.
        if (current != null && (!current.enabled || current.loading)) return
        onClick()
        item?.onClick?.invoke()
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            view.highlight()
        }
    }
}
