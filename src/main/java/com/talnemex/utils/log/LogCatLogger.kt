package com.talnemex.utils.log

import android.util.Log

/**
 * Writes every message to logcat at its own level.
 */
class LogCatLogger : ILogger, ILogEventsListener {
    override val eventsListener: ILogEventsListener get() = this

    override fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    override fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    override fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun verbose(tag: String, message: String) {
        Log.v(tag, message)
    }
}
