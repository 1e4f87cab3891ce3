// Stand-in for the EPG grid widget library (com.talnemex.epg), which no registry serves: the events
// source that the app subclasses; the grid asks it for a channel's events and hears when they change.
package com.talnemex.epg

import com.talnemex.epg.items.EpgEventItem

abstract class ProgramDataManager {
    internal var onChanged: ((String) -> Unit)? = null

    /** Every loaded event of the channel, in time order. */
    abstract fun getAllCachedEventsForChannel(channelId: String): List<EpgEventItem>

    /** The loaded events around the window of each channel; [requestMissing] loads what the window lacks. */
    abstract fun getPrograms(
        channelIds: List<String>,
        startTime: Long,
        endTime: Long,
        requestMissing: Boolean
    ): Map<String, List<EpgEventItem>>

    protected fun notifyProgramsUpdated(channelId: String) {
        onChanged?.invoke(channelId)
    }
}
