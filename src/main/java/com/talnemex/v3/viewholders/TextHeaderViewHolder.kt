package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.v3.items.HeaderItem

/**
 * A list header's text; the root view is the TextView.
 */
class TextHeaderViewHolder(itemView: View) : TypedViewHolder<HeaderItem>(itemView) {
    private val textView = itemView as TextView

    override fun bind(item: HeaderItem) {
        textView.text = item.text
    }
}
