package com.talnemex.utils.log

/**
 * Receives every message that [com.talnemex.utils.LogTv] dispatches, one method per level.
 */
interface ILogEventsListener {
    fun debug(tag: String, message: String)
    fun error(tag: String, message: String)
    fun warn(tag: String, message: String)
    fun info(tag: String, message: String)
    fun verbose(tag: String, message: String)
}
