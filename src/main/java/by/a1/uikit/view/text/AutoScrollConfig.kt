/*
 * Default timings and scroll speed for the vertical auto-scroll of text.
 */
package by.a1.uikit.view.text

data class AutoScrollConfig(
    val initialDelayMs: Long = 1500,
    val endPauseMs: Long = 2000,
    val restartPauseMs: Long = 1500,
    val speedMsPerPx: Int = 25,
    val minDurationMs: Int = 2000,
)
