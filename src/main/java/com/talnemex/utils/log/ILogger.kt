package com.talnemex.utils.log

/**
 * A logger registered with [com.talnemex.utils.LogTv.registerLogger]; a null listener keeps it
 * registered without receiving messages.
 */
interface ILogger {
    val eventsListener: ILogEventsListener?
}
