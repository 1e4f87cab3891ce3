/*
 * Counts down from a start time in fixed steps, passing the remaining time, rounded to whole
 * seconds, to a tick callback and then calling a finish callback.
 */
package by.a1.androidTv.screens.changePassword

import android.os.CountDownTimer

class Timer(
    private val startTimeInMillis: Long,
    private val interval: Long = 1000,
    private val onTimerTick: (Long) -> Unit,
    private val onTimerFinish: () -> Unit
) : CountDownTimer(startTimeInMillis, interval) {

    override fun onTick(millisUntilFinished: Long) {
        // Round the remaining time to the nearest whole second
        val secondsUntilFinished = (millisUntilFinished + 500) / 1000
        // For example, 1499 ms gives 1999 / 1000 = 1, which is reported as 1000 ms.
        val seconds = secondsUntilFinished * 1000
        onTimerTick(seconds)
    }

    override fun onFinish() {
        onTimerFinish()
    }
}
