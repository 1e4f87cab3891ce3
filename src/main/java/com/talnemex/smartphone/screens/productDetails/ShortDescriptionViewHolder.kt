/*
 * A list row for a featured product's short description. The read-more button is wired once, at
 * construction, to the supplied callback, while bind only refreshes the header text.
 */
package com.talnemex.smartphone.screens.productDetails

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.talnemex.difflist.TypedViewHolder
import by.a1.smartphone.R
import by.a1.common.content.products.items.FeaturedProductDescriptionItem

class ShortDescriptionViewHolder(
    itemView: View,
    onReadMoreClick: () -> Unit
) : TypedViewHolder<FeaturedProductDescriptionItem>(itemView) {

    private val header = itemView.findViewById<TextView>(R.id.header)

    init {
        val readMoreView = itemView.findViewById<Button>(R.id.readMore)
        readMoreView.setOnClickListener { onReadMoreClick() }
    }

    override fun bind(item: FeaturedProductDescriptionItem) {
        // A header that is blank after trimming still wins over the description and shows as empty
        // text; only a null header falls back to the description.
        header.text = item.header?.trim() ?: item.description
    }
}
