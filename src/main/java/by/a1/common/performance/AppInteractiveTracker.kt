package by.a1.common.performance

import android.os.SystemClock

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Отслеживает два момента готовности приложения к взаимодействию:
 *
 * 1. [startTimeToInteractive] — первый контент визуально появился на экране.
 *    Запускается транзакция "app.tti" с измерением "time_to_interactive_ms".
 *
 * 2. [reportFullContent] — контент загружен полностью. В активный span TTI
 *    добавляются измерения "time_to_full_content_ms" и "memory_pss_mb" (если известно) и span
 *    завершается статусом OK.
 *
 * 3. [cancel] — span TTI начат, но полный контент так и не был отмечен.
 *    Завершает span статусом CANCELLED.
 */
object AppInteractiveTracker {

    private val ttiReported = AtomicBoolean(false)
    private val fullContentReported = AtomicBoolean(false)

    @Volatile
    private var ttiSpan: PerfSpan? = null

    fun startTimeToInteractive(
        tracer: PerfTracer,
        startTimeMs: Long,
    ) {
        // Only the first call starts a span. Later calls return before touching the tracer, so TTI
        // is measured at most once per process.
        if (!ttiReported.compareAndSet(false, true)) return
        val span = tracer.startTrace(
            name = "app.tti",
            operation = "app.start",
            startTime = startTimeMs,
        )
        // Elapsed uptime from startTimeMs to now. For example, a start of 1000 and now at 3500
        // gives 2500 ms.
        span.setMeasurement(
            "time_to_interactive_ms",
            SystemClock.uptimeMillis() - startTimeMs,
            PerfUnit.MILLISECOND,
        )
        ttiSpan = span
    }

    fun reportFullContent(startTimeMs: Long, memoryPssMb: Long) {
        // This runs once. cancel() claims the same flag, so after a cancel this returns early and
        // never reports.
        if (!fullContentReported.compareAndSet(false, true)) return
        ttiSpan?.let {
            it.setMeasurement(
                "time_to_full_content_ms",
                SystemClock.uptimeMillis() - startTimeMs,
                PerfUnit.MILLISECOND,
            )
            // Negative values, such as the -1 failure result of getTotalPssMb, mean unknown and
            // are not recorded.
            if (memoryPssMb >= 0) {
                it.setMeasurement("memory_pss_mb", memoryPssMb, PerfUnit.MEGABYTE)
            }
            it.finish(PerfStatus.OK)
        }
        // The reference is dropped so a finished span is never finished or measured again.
        ttiSpan = null
    }

    /** Отменяет начатый span TTI, если полный контент ещё не был отмечен. */
    fun cancel() {
        // Before the TTI span is stored this does nothing and leaves fullContentReported unclaimed,
        // so reportFullContent can still run later.
        val span = ttiSpan ?: return
        if (!fullContentReported.compareAndSet(false, true)) return
        span.finish(PerfStatus.CANCELLED)
        ttiSpan = null
    }
}
