package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.SearchSuggestionItem

/**
 * A search suggestion's title; a click hands the suggestion on.
 */
class SearchSuggestionViewHolder(itemView: View, onClick: (SearchSuggestionItem) -> Unit) :
    TypedViewHolder<SearchSuggestionItem>(itemView, onClick) {
    private val title = itemView.findViewById<TextView>(R.id.title)

    override fun bind(item: SearchSuggestionItem) {
        title.text = item.title
    }
}
