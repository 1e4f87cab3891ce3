package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import by.a1.common.content.sport.items.MatchHighlightItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R

/**
 * A match highlight in the older lists: shows its title; a click hands the highlight on.
 */
class HighlightItemViewHolder(itemView: View, onItemClick: (MatchHighlightItem) -> Unit) :
    TypedViewHolder<MatchHighlightItem>(itemView, onItemClick) {
    private val title: TextView = itemView.findViewById(R.id.title)

    override fun bind(item: MatchHighlightItem) {
        title.text = item.title
    }
}
