package com.talnemex.utils.log

/**
 * Keeps the last [MAX_LINES] messages in memory, so that a feedback report can attach them.
 */
class MemoryLogger private constructor() : ILogger, ILogEventsListener {
    private val lines = ArrayDeque<String>()

    override val eventsListener: ILogEventsListener get() = this

    override fun debug(tag: String, message: String) = add("D", tag, message)

    override fun error(tag: String, message: String) = add("E", tag, message)

    override fun warn(tag: String, message: String) = add("W", tag, message)

    override fun info(tag: String, message: String) = add("I", tag, message)

    override fun verbose(tag: String, message: String) = add("V", tag, message)

    /** What a feedback report reads the kept messages through. */
    val logWriter: MemoryLogger get() = this

    /** Appends the kept messages to [sb], oldest first, one a line. */
    fun appendLogs(sb: StringBuilder): StringBuilder = synchronized(lines) {
        lines.forEach { sb.append(it).append('\n') }
        sb
    }

    private fun add(level: String, tag: String, message: String) = synchronized(lines) {
        if (lines.size == MAX_LINES) lines.removeFirst()
        lines.addLast("$level/$tag: $message")
    }

    companion object {
        private const val MAX_LINES = 500

        @JvmStatic
        val instance = MemoryLogger()
    }
}
