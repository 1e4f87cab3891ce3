package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import by.a1.common.content.sport.MatchInfoItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R

/**
 * A match in a collection of the older lists: shows its title; a click hands the match on.
 */
class MatchInCollectionViewHolder(itemView: View, onItemClick: (MatchInfoItem) -> Unit) :
    TypedViewHolder<MatchInfoItem>(itemView, onItemClick) {
    private val title: TextView = itemView.findViewById(R.id.title)

    override fun bind(item: MatchInfoItem) {
        title.text = item.title
    }
}
