/*
 * Routes debug, info, verbose, warning and error messages to LogTv, tagging each with a given tag,
 * the class name of a passed object, or a tag built from the calling stack frame. Most paths check
 * LogTv.hasListeners() first and only then run the lazy message builder, so message text costs
 * nothing when nobody listens. Warning and error paths pass through formatThrowable, which joins
 * the message with the throwable's class, text and, if enabled, its stack trace.
 */
package com.talnemex.utils

object Log {
    /**
     * When false, formatThrowable leaves out the stack trace but still adds the throwable's class
     * name and toString text.
     */
    @JvmStatic
    var stackTraceEnabled: Boolean = true

    /**
     * The tag of the code that calls this.
     */
    fun createTag(): String = callerTag()

    fun d(tag: String, message: String) = debugWithTag(tag, message)

    fun d(any: Any, message: String) = debug(any, message)

    fun d(any: Any, messageLazy: () -> String) {
        if (LogTv.hasListeners()) debug(any, messageLazy())
    }

    fun d(messageLazy: () -> String) {
        if (LogTv.hasListeners()) debugWithTag(callerTag(), messageLazy())
    }

    fun e(any: Any, throwable: Throwable) = error(any, throwable)

    /**
     * With both arguments null nothing is logged; the tag comes from the frame that called e.
     */
    fun e(throwable: Throwable? = null, messageLazy: (() -> String)? = null) = logErrorFromCaller(throwable, messageLazy)

    fun w(tag: String, message: String) = warnTagged(tag, null) { message }

    fun w(throwable: Throwable?, messageLazy: () -> String) = warnFromCaller(throwable, messageLazy)

    /**
     * Unlike the other levels, this sends to LogTv.info without checking LogTv.hasListeners().
     */
    fun i(message: String) = LogTv.info(createTag(), message)

    fun v(message: String) {
        if (LogTv.hasListeners()) LogTv.dispatchVerbose(createTag(), message)
    }

    @Suppress("MemberVisibilityCanPrivate")
    fun debug(any: Any, message: String) {
        debugWithTag(any.javaClass.name, message)
    }

    @Suppress("MemberVisibilityCanPrivate")
    fun debugWithTag(tag: String, message: String) {
        if (LogTv.hasListeners()) {
            LogTv.debug(tag, message)
        }
    }

    fun warn(any: Any, message: String) {
        warnWithLazy(any, throwable = null, messageLazy = { infoMessage(message) })
    }

    fun error(any: Any, throwable: Throwable) {
        errorLazy(any, throwable = throwable, messageLazy = null)
    }

    @Suppress("MemberVisibilityCanPrivate")
    fun errorWithTag(tag: String, message: String) {
        logError(tag, throwable = null, messageLazy = { debugMessage(message) })
    }

    @Suppress("MemberVisibilityCanPrivate")
    fun errorWithTagThrowable(tag: String, throwable: Throwable) {
        logError(tag, throwable = throwable, messageLazy = null)
    }

    fun errorWithTagThrowableMessage(tag: String, throwable: Throwable, message: String) {
        logError(tag, throwable = throwable, messageLazy = { errorMessage(message) })
    }

    fun logThrowable(throwable: Throwable) {
        logErrorFromCaller(throwable = throwable, messageLazy = null)
    }

    fun logLazy(messageLazy: (() -> String)?) {
        logErrorFromCaller(throwable = null, messageLazy = messageLazy)
    }

    @Suppress("MemberVisibilityCanPrivate")
    fun errorLazy(
        item: Any,
        throwable: Throwable?,
        messageLazy: (() -> String)?
    ) {
        logError(item.javaClass.name, throwable, messageLazy)
    }

    @Suppress("MemberVisibilityCanPrivate")
    fun logErrorFromCaller(
        throwable: Throwable?,
        messageLazy: (() -> String)?,
    ) {
        // Needs a throwable or a message builder; with both null no empty entry is written. The
        // builder is invoked only after the listener check passes.
        if (LogTv.hasListeners() && (throwable != null || messageLazy != null)) {
            val message = formatThrowable(throwable, messageLazy?.invoke())
            LogTv.error(callerTag(), message)
        }
    }

    @Suppress("MemberVisibilityCanPrivate")
    fun logError(
        tag: String, throwable: Throwable?,
        messageLazy: (() -> String)?
    ) {
        if (LogTv.hasListeners() && (throwable != null || messageLazy != null)) {
            LogTv.error(tag, formatThrowable(throwable, messageLazy?.invoke()))
        }
    }

    /**
     * Null parts are dropped and the rest joined by newlines, so with both arguments null the
     * result is an empty string. Example: message "load failed" with IOException("x") gives "load
     * failed", "java.io.IOException", "java.io.IOException: x" and then the stack trace, one per
     * line.
     */
    fun formatThrowable(throwable: Throwable?, message: String?): String {
        val type = throwable?.javaClass?.name
        val ex = throwable?.toString()
        val stacktrace = throwable
            ?.takeIf { stackTraceEnabled }
            ?.let { android.util.Log.getStackTraceString(it) }
        return listOfNotNull(message, type, ex, stacktrace).joinToString("\n")
    }

    // Builds a tag from the first non-Log frame found after this "callerTag" frame
    private fun callerTag(): String {
        // takeLast(size - start) keeps the frames from the callerTag frame downwards, so the index
        // found is relative to start and is added back to pick the frame from the full trace.
        val stacktrace = Thread.currentThread().stackTrace
        val createTagElement = stacktrace
            .indexOfFirst { it.methodName == "callerTag" }
            .takeIf { it >= 0 }
            ?.let { start ->
                stacktrace
                    .takeLast(stacktrace.size - start)
                    .indexOfFirst { it.className != Log::class.qualifiedName }
                    .takeIf { it >= 0 }
                    ?.let { index -> stacktrace.getOrNull(start + index) }
            }

        // Each '$'-separated part of the class name keeps only its last '.' segment, and blank or
        // purely numeric parts such as lambda counters are dropped. Example: class
        // "com.a.Player$start$1" gives ["Player", "start"]; the last part is treated as the method
        // name, producing "Player.start()".
        val tag = createTagElement?.let { element ->
            element.className
                ?.split('$')
                ?.mapNotNull { part ->
                    part.split('.').lastOrNull()?.takeIf { it.isNotBlank() && it.toIntOrNull() == null }
                }
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    // With only the class part left, the frame's own method name is appended so it
                    // becomes the method part: class "com.a.Player" in method "play" gives
                    // "Player.play()".
                    if (it.size == 1 && !element.methodName.isNullOrBlank())
                        it + element.methodName
                    else
                        it
                }
                ?.let { parts -> parts.subList(0, parts.lastIndex) to parts.lastOrNull() }
                ?.let { (values, methodName) ->
                    values.joinToString("$") +
                        methodName?.takeIf { it.isNotBlank() }?.let { name -> ".$name()" }.orEmpty()
                }
        }
        // UNKNOWN covers a trace with no callerTag frame, no frame outside Log, or a class name
        // with no usable part.
        return tag ?: "UNKNOWN"
    }

    fun warnWithLazy(
        item: Any,
        throwable: Throwable?,
        messageLazy: (() -> String)?,
    ) {
        warnTagged(item.javaClass.name, throwable, messageLazy)
    }

    /**
     * These four helpers return their argument unchanged; the logging paths call them inside the
     * message lambdas.
     */
    @JvmStatic
    fun infoMessage(message: String) = message

    @JvmStatic
    fun warningMessage(message: String) = message

    @JvmStatic
    fun debugMessage(message: String) = message

    @JvmStatic
    fun errorMessage(message: String) = message

    fun warnPlain(message: String) {
        warnFromCaller(throwable = null, messageLazy = { warningMessage(message) })
    }

    @Suppress("MemberVisibilityCanPrivate")
    fun warnTagged(
        tag: String,
        throwable: Throwable?,
        messageLazy: (() -> String)?,
    ) {
        // Same rule as the error paths: nothing is logged when both throwable and builder are
        // null, and the builder runs only when listeners exist.
        if (LogTv.hasListeners() && (throwable != null || messageLazy != null)) {
            LogTv.warn(tag, formatThrowable(throwable, messageLazy?.invoke()))
        }
    }

    @Suppress("MemberVisibilityCanPrivate")
    fun warnFromCaller(
        throwable: Throwable?,
        messageLazy: (() -> String)?,
    ) {
        if (LogTv.hasListeners() && (throwable != null || messageLazy != null)) {
            LogTv.warn(callerTag(), formatThrowable(throwable, messageLazy?.invoke()))
        }
    }
}
