// Stand-in for the EPG grid widget library (com.talnemex.epg), which no registry serves: what the grid
// calls when a channel's event, or the channel itself (event null), is clicked.
package com.talnemex.epg

import android.view.View
import com.talnemex.epg.items.EpgChannelItem
import com.talnemex.epg.items.EpgEventItem

fun interface OnEventClickListener {
    fun onEventClick(channel: EpgChannelItem, event: EpgEventItem?, view: View)
}
