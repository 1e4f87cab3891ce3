/*
 * Binds an on/off switch widget after the base widget binding. Until a message arrives, the
 * loading view stays and the switch is hidden; once a message exists, the two swap, and the
 * switch's checked state is set from the message value.
 */
package com.talnemex.iot.holders

import android.view.View
import android.widget.Switch

import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.iot.leanback.R
import com.talnemex.iot.widgets.Widget
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.utils.Log

class SwitchWidgetViewHolder(
    itemView: View,
    transitedItemClickListener: TransitedItemClickListener<in Widget.Switch>? = null
) : BaseWidgetViewHolder<Widget.Switch>(itemView, transitedItemClickListener) {

    private val switch: Switch = itemView.findViewById(R.id.switcher)

    override fun onClick() {
        super.onClick()

    }

    override fun bind(item: Widget.Switch) {
        super.bind(item)
        Log.d(this, "bind switch widget item.widget=${item.widget}")

        loading.setInvisible(item.message != null)
        switch.setInvisible(item.message == null)

        resetSwitch(item)

    }

    private fun resetSwitch(item: Widget.Switch) {

        Log.d(this, "reset switch to value ${item.message?.value}")
        // Any non-zero value checks the switch, and a missing message or value counts as 0; for
        // example, 1 checks it, while 0 or null leaves it unchecked.
        switch.isChecked = (item.message?.value?.toInt() ?: 0) != 0
    }
}
