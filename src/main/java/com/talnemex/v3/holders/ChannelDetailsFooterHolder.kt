/*
 * Shows a channel description either as a short, truncated text view or as the full text, with
 * expand and collapse buttons to switch between them. update puts the same linkified text into
 * both views and then recomputes what is visible. The expanded flag is shared by the two button
 * listeners and the visibility logic. Truncation is judged from the short view's laid-out lines,
 * so that check waits until layout exists.
 */
package com.talnemex.v3.holders

import androidx.core.widget.TextViewCompat
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import by.a1.common.content.channels.ChannelDetailsInfoItem

class ChannelDetailsFooterHolder(itemView: View, val collapsible: Boolean = true) {
    private val fullDescription = itemView.findViewById<TextView>(R.id.fullDescription)
    private val shortDescription = itemView.findViewById<TextView>(R.id.shortDescription)
    private val expand: Button = itemView.findViewById(R.id.expand)
    private val collapse: Button = itemView.findViewById(R.id.collapse)
    private var expanded = false

    init {
        expand.setOnClickListener {
            expanded = true
            updateState()
        }
        // Lets links inside the linkified description respond to taps.
        fullDescription?.movementMethod = LinkMovementMethod.getInstance()
        shortDescription?.movementMethod = LinkMovementMethod.getInstance()
        collapse.setOnClickListener {
            expanded = false
            updateState()
        }
    }

    private fun updateState() {
        // With no layout yet, lineCount and layout text are not meaningful, so the check is posted
        // to run after the view is laid out.
        if (shortDescription.layout == null) {
            shortDescription.post { updateStateInternal() }
        } else {
            updateStateInternal()
        }
    }

    private fun updateStateInternal() {
        // The text can only be collapsed when the short view actually truncates it
        val collapsible = collapsible && (shortDescription.lineCount > TextViewCompat.getMaxLines(shortDescription) || shortDescription.text != shortDescription.layout?.text)
        // When nothing is truncated, no toggle is offered and expanded is forced: false for a
        // collapsible holder (short text only), true when collapsible is false (full text always
        // shown, no buttons).
        if (!collapsible) {
            expanded = !this.collapsible
        }
        fullDescription.setVisible(expanded)
        // Empty text hides the short view instead of leaving blank space.
        shortDescription.setVisible(!expanded && shortDescription.text.isNotEmpty())
        expand.setVisible(collapsible && !expanded)
        collapse.setVisible(collapsible && expanded)
    }

    fun update(item: ChannelDetailsInfoItem) {
        fullDescription.text = item.descriptionHtml.toLinkifiedSpannableString()
        shortDescription.text = item.descriptionHtml.toLinkifiedSpannableString()
        updateState()
    }
}
