// Stand-in for the EPG grid widget library (com.talnemex.epg), which no registry serves: the channel
// source that the app subclasses; it loads chunks of channels and tells the grid when they came.
package com.talnemex.epg

import com.talnemex.epg.items.EpgChannelItem

abstract class ChannelDataManager {
    protected var mChannelsLoadCompleted = false
    private val channels = mutableListOf<EpgChannelItem>()
    internal var onChanged: (() -> Unit)? = null

    val channelCount: Int get() = channels.size

    fun getChannel(position: Int): EpgChannelItem = channels[position]

    /** Loads the next chunk of channels, if any is left. */
    abstract fun loadChannels()

    protected fun addChannels(items: List<EpgChannelItem>) {
        channels += items
    }

    protected fun notifyChannelsUpdated() {
        onChanged?.invoke()
    }

    protected fun notifyLoadFinished() {
        onChanged?.invoke()
    }
}
