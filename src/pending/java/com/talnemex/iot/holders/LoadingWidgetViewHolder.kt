/*
 * Holds a Widget.Loading item, only fixing BaseWidgetViewHolder's type and forwarding the optional
 * click listener.
 */
package com.talnemex.iot.holders

import android.view.View
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.iot.widgets.Widget

class LoadingWidgetViewHolder(
    itemView: View,
    transitedItemClickListener: TransitedItemClickListener<in Widget.Loading>? = null
) : BaseWidgetViewHolder<Widget.Loading>(itemView, transitedItemClickListener)
