package com.talnemex.utils

/**
 * The debug log that the older libraries write to: each call goes to [LogTv]'s loggers. A tag is a
 * string, or an object that stands for its class name.
 */
object DebugLog {

    @JvmStatic
    @get:JvmName("isEnabledValue")
    val isEnabled: Boolean
        get() = LogTv.hasActiveLoggers()

    @JvmStatic
    fun isEnabled(): Boolean = isEnabled

    @JvmStatic
    fun isDebugEnabled(): Boolean = isEnabled

    @JvmStatic
    fun debug(tag: Any?, message: String?) = LogTv.debug(tagOf(tag), message)

    @JvmStatic
    fun print(tag: Any?, message: String?) = debug(tag, message)

    @JvmStatic
    fun d(tag: Any?, vararg messages: Any?) = LogTv.debugArgs(tagOf(tag), *messages)

    @JvmStatic
    fun log(tag: Any?, vararg messages: Any?) = LogTv.debugArgs(tagOf(tag), *messages)

    @JvmStatic
    fun info(tag: Any?, vararg messages: Any?) = LogTv.info(tagOf(tag), LogTv.joinArgs(messages))

    @JvmStatic
    fun e(tag: Any?, vararg messages: Any?) = LogTv.error(tagOf(tag), LogTv.joinArgs(messages))

    @JvmStatic
    fun error(tag: Any?, message: String?) = LogTv.error(tagOf(tag), message)

    @JvmStatic
    fun error(tag: Any?, throwable: Throwable) = LogTv.errorThrowable(tagOf(tag), throwable)

    @JvmStatic
    fun logException(tag: Any?, throwable: Throwable) = error(tag, throwable)

    @JvmStatic
    fun logError(tag: Any?, throwable: Throwable) = error(tag, throwable)

    private fun tagOf(tag: Any?): String = tag as? String ?: LogTv.getClassName(tag)
}
