/*
 * Binds a description-only guided action to its single text view, optionally recoloring it.
 */
package com.talnemex.androidtv.guided.holders

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talnemex.androidtv.R
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.difflist.TypedViewHolder

class GuidedActionDescriptionOnlyViewHolder(itemView: View) : TypedViewHolder<GuidedAction.Description>(itemView) {
    private val description: TextView = itemView.findViewById(R.id.description)

    override fun bind(item: GuidedAction.Description) {
        // The color state list is applied only when the action supplies a color resource. With a
        // null textColorRes, the view keeps whatever color it currently has.
        item.textColorRes?.let { color ->
            description.setTextColor(ContextCompat.getColorStateList(itemView.context, color))
        }
        description.setText(item.text)
    }
}
