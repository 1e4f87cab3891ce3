/*
 * Puts a text item's string on the row; the row view itself must be a TextView, or the cast throws
 * at construction.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.v3.items.TextItem

class TextItemViewHolder(itemView: View) : TypedViewHolder<TextItem>(itemView) {
    private val textView = itemView as TextView

    override fun bind(item: TextItem) {
        textView.text = item.text
    }
}
