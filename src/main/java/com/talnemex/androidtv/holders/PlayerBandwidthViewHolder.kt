/*
 * Renders one bandwidth option row: its name, plus a check mark that is visible only when that
 * option is selected. A click passes the bound PlayerBandwidth to onItemClick.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R

class PlayerBandwidthViewHolder(itemView: View, onItemClick: (PlayerBandwidth) -> Unit) : TypedViewHolder<PlayerBandwidth>(itemView, onItemClick) {
    private val name = itemView.findViewById<TextView>(R.id.name)
    private val checkedIcon = itemView.findViewById<ImageView>(R.id.icon)

    init {
        // The check mark is tinted with the text's colour state list, so both change colour
        // together across view states.
        val textColor = ContextCompat.getColorStateList(name.context, R.color.menu_page_text_color)
        val drawable = ContextCompat.getDrawable(name.context, R.drawable.check_mark)
        // Wrapping lets the tint apply. If the colour is missing the icon stays untinted, and if
        // the drawable is missing no image is set.
        val tintedDrawable = drawable?.let { DrawableCompat.wrap(it) }
        if (tintedDrawable != null && textColor != null) {
            DrawableCompat.setTintList(tintedDrawable, textColor)
        }
        checkedIcon.setImageDrawable(tintedDrawable)
    }

    override fun bind(item: PlayerBandwidth) {
        name.text = item.name
        checkedIcon.visible = item.selected
    }
}
