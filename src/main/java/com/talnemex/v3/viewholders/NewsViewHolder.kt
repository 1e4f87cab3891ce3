package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.NewsItem

/**
 * A news item of the older lists: shows its title; a click hands the news on.
 */
class NewsViewHolder(itemView: View, onItemClick: (NewsItem) -> Unit) :
    TypedViewHolder<NewsItem>(itemView, onItemClick) {
    private val title: TextView = itemView.findViewById(R.id.title)

    override fun bind(item: NewsItem) {
        title.text = item.title
    }
}
