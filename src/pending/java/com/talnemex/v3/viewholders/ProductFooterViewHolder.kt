/*
 * Binds a footer item by putting its text into the single text view.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import by.a1.common.content.products.items.FeaturedProductFooterItem

class ProductFooterViewHolder(itemView: View) : TypedViewHolder<FeaturedProductFooterItem>(itemView) {
    private val textView = itemView.findViewById<TextView>(R.id.text)

    override fun bind(item: FeaturedProductFooterItem) {
        textView.text = item.text
    }
}
