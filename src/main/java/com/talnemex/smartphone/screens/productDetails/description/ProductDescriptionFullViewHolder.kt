/*
 * Binds a featured product description item to a row with a header and a body text view, trimming
 * only the header before each text goes through setTextOrHide.
 */
package com.talnemex.smartphone.screens.productDetails.description

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import by.a1.smartphone.R
import by.a1.common.content.products.items.FeaturedProductDescriptionItem

class ProductDescriptionFullViewHolder(
    itemView: View
) : TypedViewHolder<FeaturedProductDescriptionItem>(itemView) {
    /**
     * Both views are looked up once per holder and reused on every bind.
     */
    private val header = itemView.findViewById<TextView>(R.id.header)
    private val description = itemView.findViewById<TextView>(R.id.description)
    override fun bind(item: FeaturedProductDescriptionItem) {
        // The safe call keeps a null header null instead of trimming, so setTextOrHide receives
        // null rather than a string.
        header.setTextOrHide(item.header?.trim())
        description.setTextOrHide(item.description)
    }
}
