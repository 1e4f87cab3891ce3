/*
 * Binds a footer item by copying its text into the TextView looked up once at construction.
 */
package com.talnemex.smartphone.screens.productDetails.description

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.FeaturedProductFooterItem

class ProductFooterViewHolder(itemView: View) : TypedViewHolder<FeaturedProductFooterItem>(itemView) {
    private val textView: TextView = itemView.findViewById(R.id.text)

    /**
     * Each bind overwrites the text, so a recycled holder keeps no earlier item's text.
     */
    override fun bind(item: FeaturedProductFooterItem) {
        textView.text = item.text
    }
}
