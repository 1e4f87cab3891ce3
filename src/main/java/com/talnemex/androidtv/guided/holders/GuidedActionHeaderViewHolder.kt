/*
 * Binds a guided action header by putting its title into the layout's only text view. No click
 * handling is attached.
 */
package com.talnemex.androidtv.guided.holders

import android.view.View
import android.widget.TextView

import com.talnemex.androidtv.R
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.difflist.TypedViewHolder

class GuidedActionHeaderViewHolder(itemView: View) : TypedViewHolder<GuidedAction.Header>(itemView) {
    private val textView: TextView = itemView.findViewById(R.id.text)

    override fun bind(item: GuidedAction.Header) {
        textView.setText(item.title)
    }
}
