/*
 * Shows a product header and a description that can be expanded when its collapsed form is cut
 * off. An ellipsize listener on the collapsed text records whether it can expand, and the two
 * buttons flip the expanded flag. One update method then derives all four visibilities from the
 * text and those two flags. bind does not reset the flags, so they carry over when the holder is
 * rebound.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.ModelUtils
import by.a1.common.content.products.items.FeaturedProductDescriptionItem

class ProductDescriptionViewHolder(itemView: View) : TypedViewHolder<FeaturedProductDescriptionItem>(itemView) {
    private val header = itemView.findViewById<TextView>(R.id.header)
    private val collapsedDescription = itemView.findViewById<TextView>(R.id.collapsedDescription)
    private val expandedDescription = itemView.findViewById<TextView>(R.id.expandedDescription)
    private val expandDetailsExpandButton = itemView.findViewById<Button>(R.id.expandDetailsExpandButton)
    private val collapseDetailsExpandButton = itemView.findViewById<Button>(R.id.collapseDetailsExpandButton)

    private var descriptionExpanded = false
    private var descriptionExpandable = false

    init {
        ModelUtils.setOnEllipsizeListener(collapsedDescription) { ellipsized ->
            itemView.post { onDescriptionEllipsized(ellipsized) }
        }

        expandDetailsExpandButton.setOnClickListener { toggleDetailsExpand() }
        collapseDetailsExpandButton.setOnClickListener { toggleDetailsExpand() }
    }

    override fun bind(item: FeaturedProductDescriptionItem) {
        header.setTextOrHide(item.header?.trim())
        collapsedDescription.text = item.description
        expandedDescription.text = item.description
    }

    private fun toggleDetailsExpand() {
        descriptionExpanded = !descriptionExpanded
        updateDescriptionExpand()
    }

    internal fun onDescriptionEllipsized(ellipsized: Boolean) {
        descriptionExpandable = ellipsized

        // Text that now fits cannot stay expanded; otherwise the expanded copy would stay visible
        // with no collapse button.
        if (!ellipsized && this.descriptionExpanded) {
            descriptionExpanded = false
        }

        updateDescriptionExpand()
    }

    private fun updateDescriptionExpand() {
        // Checks the expanded copy, since bind puts the same text in both views. Example: when the
        // text is expandable and not expanded, the collapsed text and the expand button show;
        // after a tap, both texts and the collapse button show.
        val hasDescription = !expandedDescription.text.isNullOrBlank()
        collapsedDescription.setVisible(hasDescription)
        expandedDescription.setVisible(hasDescription && descriptionExpanded)
        expandDetailsExpandButton.setVisible(hasDescription && descriptionExpandable && !descriptionExpanded)
        collapseDetailsExpandButton.setVisible(hasDescription && descriptionExpandable && descriptionExpanded)
    }
}
