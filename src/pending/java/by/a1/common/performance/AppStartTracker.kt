/*
 * Measures a cold app start as one trace backdated to process start, plus a separate
 * time-to-interactive trace. Calls are expected in the order start, onSplashShown, onHomeShown,
 * with onInteractive at any point afterwards. The splash and home steps post frame callbacks, so
 * their measurements land after the next frame. The shared span and atomic flags make sure time to
 * first display is recorded once and the trace finishes once, whether by a normal finish,
 * onIncomplete or the 60-second main-looper timeout. Until start succeeds, span stays null and the
 * splash, home and cancel calls do nothing.
 */
package by.a1.common.performance

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Tracks a **cold** app start. TTID (`app_start_ttid_ms`) is recorded on the app start
 * transaction (which runs until [onHomeShown] finishes it); TTI is reported as a separate
 * transaction via [onInteractive]. Warm / hot starts are ignored.
 *
 * Lifecycle:
 * - [start] — as early as possible, passing the process start uptime. Non-cold starts are ignored entirely.
 * - [onSplashShown] — when the splash screen is shown; attaches the `app_start_ttid_ms`
 *   measurement to the already-running app start transaction.
 * - [onHomeShown] — when the home screen is shown. Attaches `cpu_time_ms` / `memory_pss_mb`
 *   to the app start transaction and finishes it.
 * - [onInteractive] — once the page has settled interactively. Reports `time_to_interactive_ms`
 *   as a separate `app.tti` transaction under the `app.start` op, finished immediately so it
 *   neither keeps the app start transaction alive nor inflates its duration.
 * - [onIncomplete] — anywhere; finishes the app start transaction as `CANCELLED` if the app start
 *   flow never reached the home screen.
 */
object AppStartTracker {

    /**
     * Both the app start and TTI transactions use this op, so they are grouped together.
     */
    private const val OPERATION = "app.start"
    private const val TRANSACTION_NAME = "app.start"
    private const val TTI_TRANSACTION_NAME = "app.tti"

    /** Safety valve — if no home screen is shown within this window, close the transaction as CANCELLED. */
    private const val START_TIMEOUT_MS = 60_000L

    /**
     * Non-null only between a successful start and the first finish or cancel; volatile because
     * frame callbacks, the timeout and other callers read it.
     */
    @Volatile
    private var span: PerfSpan? = null
    /**
     * Each flag is claimed with compareAndSet, so the guarded action runs once even under repeated
     * or concurrent calls.
     */
    private val ttidReported = AtomicBoolean(false)
    private val finished = AtomicBoolean(false)
    private val interactiveClaimed = AtomicBoolean(false)

    /**
     * A value of -1 means no baseline was taken, and finish then skips cpu_time_ms.
     */
    @Volatile
    private var cpuTimeAtStartMs: Long = -1

    fun start(
        perfTracer: PerfTracer,
        processStartUptimeMs: Long,
    ) {
        // Cold-start-only: capture the baseline up front so warm/hot starts degrade to no-ops.
        if (!AppStartupInfo.captureBaseline(processStartUptimeMs)) return

        // The CPU baseline is read before the trace opens, and finish subtracts it.
        cpuTimeAtStartMs = PerfResources.cpuTimeMs()
        // The trace is backdated to processStartUptimeMs, so its duration includes the time before
        // start ran.
        span = perfTracer.startTrace(
            op = OPERATION,
            description = TRANSACTION_NAME,
            tags = mapOf("app_start_type" to "cold"),
            timestampUptimeMs = processStartUptimeMs,
        )
        // Safety valve if no home screen ever shows.
        Handler(Looper.getMainLooper()).postDelayed({ onIncomplete() }, START_TIMEOUT_MS)
    }

    /** Records `app_start_ttid_ms` on the app start transaction; call when the splash screen is shown. */
    fun onSplashShown() {
        // This early check only avoids posting a callback; two calls before the next frame both
        // pass it, so the callback claims the flag again.
        if (span == null || ttidReported.get()) return
        // Measure on the next frame so the splash screen's first frame is included.
        Choreographer.getInstance().postFrameCallback {
            if (!ttidReported.compareAndSet(false, true)) return@postFrameCallback
            val nowUptimeMs = SystemClock.uptimeMillis()
            // For example, a baseline of 1000 and a frame time of 1850 give a TTID of 850 ms.
            val ttidMs = nowUptimeMs - AppStartupInfo.baselineUptimeMs
            // The safe call drops the measurement if the span was finished or cancelled before
            // this frame ran.
            span?.setMeasurement("app_start_ttid_ms", ttidMs, PerfUnit.MILLISECOND)
        }
    }

    /**
     * Attaches `cpu_time_ms` / `memory_pss_mb` to the app start transaction and finishes it; call when
     * the home screen is shown. TTI is reported separately via [onInteractive].
     */
    fun onHomeShown(context: Context) {
        if (span == null || finished.get()) return
        // Only the application context is captured by the deferred callback.
        val appContext = context.applicationContext
        // Finish on the next frame so the home screen's first frame is included.
        Choreographer.getInstance().postFrameCallback { finish(appContext) }
    }

    /**
     * Records `time_to_interactive_ms` as a separate transaction; call once the page has
     * settled interactively. Finished immediately as [PerfStatus.OK] with the TTI as its duration,
     * so it is not tied to (and does not extend) the app start transaction.
     */
    fun onInteractive(perfTracer: PerfTracer) {
        // This does not depend on span, so TTI is still reported after the app start trace has
        // finished or been cancelled.
        if (!AppStartupInfo.isColdStart() || !interactiveClaimed.compareAndSet(false, true)) return
        val baseline = AppStartupInfo.baselineUptimeMs
        // For example, a baseline of 1000 and a current uptime of 4200 give a TTI of 3200 ms.
        val ttiMs = SystemClock.uptimeMillis() - baseline
        val ttiSpan = perfTracer.startTrace(
            op = OPERATION,
            description = TTI_TRANSACTION_NAME,
            // Backdate to the app-start baseline so the recorded duration equals the TTI.
            timestampUptimeMs = baseline,
        )
        ttiSpan.setMeasurement("time_to_interactive_ms", ttiMs, PerfUnit.MILLISECOND)
        ttiSpan.finish(PerfStatus.OK)
    }

    /** Closes a cold start that never reached the home screen as [PerfStatus.CANCELLED]. Safe to call from anywhere. */
    fun onIncomplete() {
        // When the timeout fires after a normal finish, span is already null and this returns.
        val toFinish = span ?: return
        if (!finished.compareAndSet(false, true)) return
        // Clearing span makes pending frame callbacks and later calls no-ops.
        span = null
        toFinish.finish(PerfStatus.CANCELLED)
    }

    private fun finish(appContext: Context) {
        val toFinish = span ?: return
        if (!finished.compareAndSet(false, true)) return
        span = null

        // The subtraction is skipped when start never recorded a baseline.
        if (cpuTimeAtStartMs >= 0) {
            val cpuMs = PerfResources.cpuTimeMs() - cpuTimeAtStartMs
            // A negative difference is discarded rather than reported.
            if (cpuMs >= 0) {
                toFinish.setMeasurement("cpu_time_ms", cpuMs, PerfUnit.MILLISECOND)
            }
        }

        // A negative PSS value is treated as unavailable and not recorded.
        val pssMb = PerfResources.pssMb(appContext)
        if (pssMb >= 0) toFinish.setMeasurement("memory_pss_mb", pssMb, PerfUnit.MEGABYTE)

        toFinish.finish(PerfStatus.OK)
    }
}
