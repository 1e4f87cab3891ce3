/*
 * Runs one sleep timer at a time as a coroutine. updateTimer replaces any earlier timer, publishes
 * a Running status, shows a warning toast a minute before the end, then sets Idle, emits on the
 * expired flow and calls the optional callback on the main thread. cancelTimer stops the job and
 * resets the timer and status. The companion builds the fixed list of selectable durations with
 * localized labels.
 */
package by.a1.smartphone.features.player.timer

import android.content.res.Resources
import android.widget.Toast
import by.a1.common.TvApplication
import by.a1.common.helpers.time.Ntp
import by.a1.smartphone.R
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SleepTimerHelper(
    private val coroutineScope: CoroutineScope,
    private val showToast: (String, Int) -> Unit,
    private val onTimerExpired: (() -> Unit)? = null,
) {

    private val ntp = Ntp.getOrCreate(TvApplication.instance)

    private val statusChannel = MutableStateFlow<SleepTimerStatus>(SleepTimerStatus.Idle)
    /**
     * One slot of extra buffer lets tryEmit succeed without suspending; with no replay, an
     * emission made while nothing collects is not kept.
     */
    private val expiredChannel = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    fun observeStatus(): Flow<SleepTimerStatus> = statusChannel
    fun observeExpired(): Flow<Unit> = expiredChannel

    /**
     * Non-null while a timer is pending; cancelTimer reads it to decide whether anything was
     * running.
     */
    private var currentTimer: TimerInfo? = null

    private var currentTimerJob: Job? = null

    /**
     * A zero-duration timer (the "disable" entry) acts as a cancel and shows the cancel toast if a
     * timer was running.
     */
    fun updateTimer(timer: TimerInfo) {
        if (timer.hasZeroDuration()) {
            cancelTimer()
            return
        }

        // Stops the previous job quietly so that replacing a timer does not show the cancel toast.
        cancelTimer(showToastMessage = false)

        currentTimer = timer

        val timerJob = coroutineScope.launch(Dispatchers.Default) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(
                    Log.createTag(),
                    "start sleep timer for ${timer.durationSec} seconds"
                )
            }

            val notificationBeforeTimeOutSeconds = 60

            // Example: 600 s gives 540 s, so the warning appears at 540 s and the timer ends 60 s
            // later; 30 s gives -30, so there is no warning.
            val delayBeforeEnd = timer.durationSec - notificationBeforeTimeOutSeconds
            // Too short for an advance warning: just wait for the whole duration
            if (delayBeforeEnd < 0) {
                kotlinx.coroutines.delay(timer.durationSec * 1000L)
            } else {
                kotlinx.coroutines.delay(delayBeforeEnd * 1000L)

                kotlinx.coroutines.withContext(Dispatchers.Main) {
                    showToast(
                        TvApplication.instance
                            .getString(R.string.tv_will_turn_off),
                        Toast.LENGTH_LONG
                    )
                }

                kotlinx.coroutines.delay(notificationBeforeTimeOutSeconds * 1000L)
            }

            kotlinx.coroutines.withContext(Dispatchers.Main) {
                showToast(
                    TvApplication.instance
                        .getString(R.string.tv_turned_off) + " " + timer.name,
                    Toast.LENGTH_LONG
                )
            }

            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "sleep timer timeout")
            }

            // Status is reset before listeners are notified, so they see Idle when they react.
            statusChannel.value = SleepTimerStatus.Idle
            expiredChannel.tryEmit(Unit)
            kotlinx.coroutines.withContext(Dispatchers.Main) {
                onTimerExpired?.invoke()
            }
        }

        currentTimerJob = timerJob

        // Completion runs on an arbitrary thread, so the cleanup is moved to the main dispatcher.
        timerJob.invokeOnCompletion { throwable ->
            coroutineScope.launch(Dispatchers.Main) {
                // The identity check stops a late completion of a replaced job from clearing the
                // newer timer's state.
                if (currentTimerJob === timerJob) {
                    currentTimerJob = null
                    // Only normal expiry clears the timer here; after a cancel, cancelTimer has
                    // already cleared it.
                    if (throwable == null) {
                        currentTimer = null
                    }
                }
            }
        }

        // The start time comes from the same NTP clock that Running.getTimeLeftMs reads, so the
        // remaining time is measured against one time source.
        statusChannel.value = SleepTimerStatus.Running(
            start = ntp.getCurrentTime(),
            activeTimer = timer
        )

        coroutineScope.launch(Dispatchers.Main) {
            showToast(
                TvApplication.instance
                    .getString(R.string.sleep_timer) + " " + timer.name,
                Toast.LENGTH_LONG
            )
        }
    }

    /**
     * Returns true only when a non-zero timer was set, for example after updateTimer; calling it
     * again right away returns false.
     */
    fun cancelTimer(showToastMessage: Boolean = true): Boolean {
        val wasTimerRunning = currentTimer?.hasZeroDuration()?.not() ?: false

        if (wasTimerRunning && showToastMessage) {
            showToast(
                TvApplication.instance
                    .getString(R.string.sleep_timer_canceled),
                Toast.LENGTH_LONG
            )
        }

        currentTimer = null
        statusChannel.value = SleepTimerStatus.Idle

        // The job is cancelled after state is reset, so its completion handler finds a different
        // or null job and leaves the state alone.
        currentTimerJob?.cancel()
        currentTimerJob = null

        return wasTimerRunning
    }

    companion object {
        fun getAvailableTimers(): List<TimerInfo> {
            val resources = TvApplication.instance.resources
            val disableText = resources.getString(R.string.disable)
            // Zero minutes becomes the "disable" entry, which updateTimer treats as a cancel.
            val durationsInMinutes = listOf(0, 10, 20, 30, 60, 120)
            return durationsInMinutes.map { minutes ->
                val text = if (minutes == 0) {
                    disableText
                } else {
                    formatDuration(minutes, resources)
                }
                TimerInfo(text, minutes * 60)
            }
        }

        /**
         * Example: 120 gives 2 hours and 0 minutes, so only the hours format is used; 30 gives the
         * minutes format.
         */
        private fun formatDuration(durationMin: Int, resources: Resources): String {
            val hours = durationMin / 60
            val minutes = durationMin % 60

            // This plural is looked up even when the hours-only format does not use it.
            val minutesPlural = resources.getQuantityString(R.plurals.minute, minutes)

            if (hours > 0) {
                val hoursPlural = resources.getQuantityString(R.plurals.hour, hours)
                return if (minutes != 0) {
                    resources.getString(
                        R.string.hours_and_minutes_duration_format,
                        hours, hoursPlural, minutes, minutesPlural
                    )
                } else {
                    resources.getString(
                        R.string.hours_duration_format,
                        hours, hoursPlural
                    )
                }
            }
            return resources.getString(
                R.string.minutes_duration_format,
                minutes, minutesPlural
            )
        }
    }
}
