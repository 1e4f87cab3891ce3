/*
 * Provides the common binding for widget cards. The shared views are looked up once per holder,
 * and bind fills the title, the header from the subtitle and the icon, which Glide loads from the
 * icon's URL. Subclasses call super.bind first, then bind their own content and use loading and
 * setSwitchStateFromMessage. Creating any holder calls WidgetHelper.initUnitsMap with the view's
 * resources.
 */
package com.talnemex.iot.holders

import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.iot.interfaces.items.MessageItem
import com.bumptech.glide.Glide as GlideApp
import com.talnemex.iot.leanback.R
import com.talnemex.iot.widgets.Widget
import com.talnemex.iot.widgets.WidgetHelper
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.utils.Log
import com.talnemex.widgets.BaseImageView

abstract class BaseWidgetViewHolder<T : Widget>(itemView: View, listener: TransitedItemClickListener<in T>? = null)
    : TypedViewHolder<T>(itemView, listener) {

    private val title: TextView = itemView.findViewById(R.id.title)
    /**
     * Nullable because findViewById returns null when the inflated layout has no header view.
     */
    private val header: TextView? = itemView.findViewById(R.id.header)
    private val icon: BaseImageView = itemView.findViewById(R.id.icon)
    private val switcher: Switch = itemView.findViewById(R.id.switchOnOff)
    protected val loading: ProgressBar = itemView.findViewById(R.id.loading)

    init {
        WidgetHelper.initUnitsMap(resources)
    }

    override fun bind(item: T) {
        Log.d(this, "bind title=${item.widget.title}")
        title.text = item.widget.title
        header?.apply {
            if (item.widget.subtitle.isNullOrEmpty()) {
                // INVISIBLE rather than GONE keeps the header's space, so the card layout stays
                // the same with or without a subtitle.
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
                text = item.widget.subtitle
            }
        }
        setVisible(icon, item.widget.iconImage != null)
        // When the icon has no URL, Glide clears the view so a recycled holder does not keep
        // another widget's image. When there is no iconImage at all, only the visibility set above
        // applies.
        item.widget.iconImage?.let {
            it.imageUrl?.let {

                icon.apply {
                    GlideApp.with(this)
                            .load(Uri.parse(it))
                            .into(this)
                }

            } ?: GlideApp.with(icon).clear(icon)
        }
    }

    fun setSwitchStateFromMessage(switcherMessageItem: MessageItem?) {
        // A null message hides the switch and leaves it unchecked.
        setVisible(switcher, switcherMessageItem != null)
        val value = switcherMessageItem?.value
        // A value that converts to 0 unchecks the switch, any other value such as 1 checks it, and
        // a missing value unchecks it.
        switcher.isChecked = value != null && (value).toInt() != 0
    }
}
