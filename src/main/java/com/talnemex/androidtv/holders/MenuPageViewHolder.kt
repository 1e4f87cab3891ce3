/*
 * Binds a menu page entry to a row with its name and an icon, and recolors both when the row's
 * focus changes. Both bind and the focus listener call updateColors, which picks a focused or
 * unfocused color, sets the text color, chooses the icon and tints it with the same colors.
 */
package com.talnemex.androidtv.holders

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat

import com.talnemex.androidtv.card.TouchWheelScrollHelper
import by.a1.common.TvApplication
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import com.talnemex.textdrawable.TextDrawable
import com.talnemex.v3.items.PageItem
import com.talnemex.widgets.BaseImageView

class MenuPageViewHolder<T : PageItem>(
    itemView: View,
    onItemClick: (T) -> Unit,
    onItemFocus: (T) -> Unit
) : TypedViewHolder<T>(itemView, onItemClick) {
    private val name = itemView.findViewById<TextView>(R.id.name)
    private val image = itemView.findViewById<BaseImageView>(R.id.image)

    init {
        // Focus is reported to onItemFocus only when it is gained, but colors are refreshed on
        // both gain and loss; nothing happens while no item is bound.
        itemView.setOnFocusChangeListener { _, hasFocus ->
            item?.takeIf { hasFocus }?.let(onItemFocus)
            item?.let { updateColors(it) }
        }
        TouchWheelScrollHelper(itemView)
    }

    override fun bind(item: T) {
        name.text = item.info.name
        updateColors(item)
    }

    private fun updateColors(item: T) {
        // The color follows current focus, so a row bound while unfocused keeps the unselected
        // color until its listener fires.
        val colorRes = if (itemView.hasFocus())
            R.color.menu_page_selected_text_color
        else
            R.color.menu_page_unselected_text_color
        val colorStateList = ContextCompat.getColorStateList(name.context, colorRes)
        name.setTextColor(colorStateList)
        // Icon falls back to a predefined resource, then to a letter drawn from the title
        item.info.icon?.let {
            image.setImageEntity(it)
        } ?: item.info.predefinedImageRes?.let {
            image.setImageSource(it)
        } ?: image.setImageSource(getIconFromTitle(item.info.name, colorRes))
        // The tint is applied after whichever image source was set, so entity, resource and letter
        // icons all take the text color.
        ImageViewCompat.setImageTintList(image, colorStateList)
    }

    private fun getIconFromTitle(name: String, textColorRes: Int): Drawable {
        val text =
            if (name.isEmpty()) " " else name.substring(0, 1).uppercase()
        val context = TvApplication.getInstance()
        val resources = context.resources
        return DrawableCompat.wrap(
            TextDrawable.builder()
                .beginConfig()
                .fontSize(resources.getDimension(R.dimen.text_small))
                .textColor(ContextCompat.getColor(context, textColorRes))
                .width(resources.getDimensionPixelSize(R.dimen.lb_menu_icon_height))
                .height(resources.getDimensionPixelSize(R.dimen.lb_menu_icon_height))
                .bold()
                .withBorder(resources.getDimension(R.dimen.lb_menu_icon_border))
                .endConfig()
                .buildRect(text, ContextCompat.getColor(context, R.color.white_transparent))
        )
    }
}
