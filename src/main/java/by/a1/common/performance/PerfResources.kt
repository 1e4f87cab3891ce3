package by.a1.common.performance

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/**
 * Снимки системных ресурсов процесса.
 */
object PerfResources {

    /**
     * Return the time the CPUs have executed this process. Getting CPU usage from the process level.
     *
     * @return The elapsed CPU time in milliseconds, or -1 if an error occurred.
     */
    fun getCpuTime(): Long = try {
        // Any Throwable becomes -1, so callers never get an exception from this probe.
        Process.getElapsedCpuTime()
    } catch (t: Throwable) {
        -1
    }

    /**
     * Возвращает текущий Total PSS (proportional set size) процесса в мегабайтах,
     * или -1, если его не удалось получить.
     * Использует [android.app.ActivityManager.getProcessMemoryInfo].
     */
    fun getTotalPssMb(context: Context): Long = try {
        // A missing service or an empty result returns -1, the same as a failure.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return -1
        val info = am.getProcessMemoryInfo(intArrayOf(Process.myPid()))
            .firstOrNull() ?: return -1

        // totalPss is in kilobytes and integer division truncates. For example, 153600 KB gives
        // 150 MB.
        info.totalPss / 1024L
    } catch (t: Throwable) {
        -1
    }
}
