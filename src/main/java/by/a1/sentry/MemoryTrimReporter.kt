/*
 * Names a trim-memory level and records every level as an INFO breadcrumb. For RUNNING_CRITICAL or
 * COMPLETE it also sends a WARNING message. That message goes out inside a withScope scope, so its
 * memory_trim_level tag does not stick to later events.
 */
package by.a1.sentry

import android.content.ComponentCallbacks2
import io.sentry.Breadcrumb
import io.sentry.IScope
import io.sentry.Sentry
import io.sentry.SentryLevel

/**
 * Сбор информации об уровне нагрузки на память и вывод этой информации в логи (Sentry).
 */
object MemoryTrimReporter {
    fun onTrimMemory(level: Int) {
        // Unknown values are still logged, as UNKNOWN_ followed by the raw number.
        val levelName = trimLevelName(level)
        Sentry.addBreadcrumb(
            Breadcrumb().apply {
                category = "memory"
                message = "onTrimMemory: $levelName"
                setLevel(SentryLevel.INFO)
                setData("trim_level", levelName)
            },
        )

        // Lower levels stay as breadcrumbs and only reach Sentry attached to a later event.
        if (
            level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL ||
            level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE
        ) {
            Sentry.withScope { scope ->
                reportTrimLevel(levelName, scope)
            }
        }
    }

    fun trimLevelName(level: Int): String = when (level) {
        ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE   -> "RUNNING_MODERATE"
        ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW        -> "RUNNING_LOW"
        ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL   -> "RUNNING_CRITICAL"
        ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN          -> "UI_HIDDEN"
        ComponentCallbacks2.TRIM_MEMORY_BACKGROUND         -> "BACKGROUND"
        ComponentCallbacks2.TRIM_MEMORY_MODERATE           -> "MODERATE"
        ComponentCallbacks2.TRIM_MEMORY_COMPLETE           -> "COMPLETE"
        else                                               -> "UNKNOWN_$level"
    }

    /**
     * Called from inside the Sentry.withScope block, and the message is captured within that same block.
     */
    private fun reportTrimLevel(level: String, scope: IScope) {
        // The tag is set before the capture; set after it, the message would go out without the
        // tag.
        scope.setTag("memory_trim_level", level)
        Sentry.captureMessage("Memory pressure: $level", SentryLevel.WARNING)
    }
}
