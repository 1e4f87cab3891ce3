/*
 * Shows a TitleHeader as text in a single view, with no click or focus handling.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView

import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R

class TitleViewHolder(itemView: View) : TypedViewHolder<TitleHeader>(itemView) {
    private val titleView = itemView.findViewById<TextView>(R.id.title)

    /**
     * The text is the only thing that changes between binds.
     */
    override fun bind(item: TitleHeader) {
        titleView.text = item.title
    }
}
