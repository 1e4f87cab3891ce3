package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.NewsHeader

/**
 * The header of a news collection: its name, and "more" while the collection has more news.
 */
class NewsHeaderViewHolder(itemView: View, onMoreClick: (NewsHeader) -> Unit) : TypedViewHolder<NewsHeader>(itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val more: Button = itemView.findViewById(R.id.more)

    init {
        more.setOnClickListener { item?.also { onMoreClick(it) } }
    }

    override fun bind(item: NewsHeader) {
        title.text = item.collection.name
        more.setVisible(item.hasMore)
    }
}
