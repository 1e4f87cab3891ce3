// Stand-in for the EPG grid widget library (com.talnemex.epg), which no registry serves: a plain guide
// instead of its scrolling time grid. A vertical list of channel rows, each the channel's name and its
// loaded events as focusable items in a horizontal strip; the next chunk of channels is asked for when
// the last row shows. A click on an event, or on the channel's name (no event), goes to the listener.
package com.talnemex.epg

import android.app.Activity
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.epg.items.EpgChannelItem
import java.util.concurrent.TimeUnit

class ProgramGuide(
    activity: Activity?,
    private val root: View,
    private val channelManager: ChannelDataManager,
    private val programManager: ProgramDataManager,
    // two listeners that the one caller leaves null; this guide takes none
    @Suppress("UNUSED_PARAMETER") unused1: Nothing?,
    @Suppress("UNUSED_PARAMETER") unused2: Nothing?,
    private val onEventClickListener: OnEventClickListener?,
    // the days the grid's timeline reaches back; the program manager keeps its events inside them
    @Suppress("UNUSED_PARAMETER") daysBackward: Int
) {
    private val context = activity ?: root.context
    private val rows = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = RowsAdapter()
    }
    /** Set until the first row has focused the event on air now. */
    private var initialPositionPending = false

    init {
        (root as ViewGroup).addView(rows, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun show(initPosition: Boolean) {
        root.visibility = View.VISIBLE
        channelManager.onChanged = { rows.adapter?.notifyDataSetChanged() }
        programManager.onChanged = { channelId -> boundRows().filter { it.channel?.id == channelId }.forEach { it.showEvents() } }
        rows.adapter?.notifyDataSetChanged()
        channelManager.loadChannels()
        if (initPosition) setInitialPositionWithScroll()
    }

    fun hide() {
        root.visibility = View.GONE
        channelManager.onChanged = null
        programManager.onChanged = null
    }

    /** Back to the first channel, on its event on air now. */
    fun setInitialPositionWithScroll() {
        initialPositionPending = true
        rows.scrollToPosition(0)
        boundRows().forEach { it.showEvents() }
    }

    private fun boundRows() = (0 until rows.childCount).map { rows.getChildViewHolder(rows.getChildAt(it)) as RowHolder }

    private inner class RowsAdapter : RecyclerView.Adapter<RowHolder>() {
        override fun getItemCount() = channelManager.channelCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(LinearLayout(context))

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            holder.bind(channelManager.getChannel(position))
            if (position == itemCount - 1) rows.post { channelManager.loadChannels() }
        }
    }

    private inner class RowHolder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        var channel: EpgChannelItem? = null
        private val name = TextView(context).apply { isFocusable = true }
        private val events = LinearLayout(context)

        init {
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            row.addView(name)
            row.addView(HorizontalScrollView(context).apply { addView(events) })
            name.setOnClickListener { view -> channel?.let { onEventClickListener?.onEventClick(it, null, view) } }
        }

        fun bind(channel: EpgChannelItem) {
            this.channel = channel
            name.text = channel.title
            val now = System.currentTimeMillis()
            programManager.getPrograms(listOf(channel.id), now - WINDOW_MILLIS, now + WINDOW_MILLIS, true)
            showEvents()
        }

        fun showEvents() {
            val channel = channel ?: return
            val now = System.currentTimeMillis()
            events.removeAllViews()
            for (event in programManager.getAllCachedEventsForChannel(channel.id)) {
                val item = TextView(context).apply {
                    text = "${DateFormat.getTimeFormat(context).format(event.startDate)} ${event.title.orEmpty()}"
                    isFocusable = true
                    setOnClickListener { view -> onEventClickListener?.onEventClick(channel, event, view) }
                }
                events.addView(item)
                if (initialPositionPending && bindingAdapterPosition == 0 && event.isCurrent(now)) {
                    initialPositionPending = false
                    item.requestFocus()
                }
            }
        }
    }

    private companion object {
        /** The stretch on each side of now whose events a row asks for. */
        val WINDOW_MILLIS = TimeUnit.HOURS.toMillis(2)
    }
}
