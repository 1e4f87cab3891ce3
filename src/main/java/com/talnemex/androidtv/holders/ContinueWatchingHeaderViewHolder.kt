/*
 * Shows a continue-watching header's text in a list row; the row view itself must be a TextView,
 * or construction fails with ClassCastException.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView

import com.talnemex.difflist.TypedViewHolder
import com.talnemex.v3.items.ContinueWatchingHeader

class ContinueWatchingHeaderViewHolder(itemView: View) : TypedViewHolder<ContinueWatchingHeader>(itemView) {
    private val textView = itemView as TextView

    override fun bind(item: ContinueWatchingHeader) {
        textView.text = item.text
    }
}
