/*
 * Wraps CountDownTimer so that each tick reports the remaining time rounded to whole seconds, and
 * the end of the countdown runs the finish callback.
 */
package by.a1.androidTv.screens.signIn

import android.os.CountDownTimer

class Timer(
    val timerTime: Long,
    val interval: Long = 1000L,
    val onTimerTick: (Long) -> Unit,
    val onTimerFinish: () -> Unit
) : CountDownTimer(timerTime, interval) {
    override fun onTick(millisUntilFinished: Long) {
        // Round the remaining time to the nearest whole second
        val roundedTime = (millisUntilFinished + 500) / 1000 * 1000

        // For example, 4,620 ms becomes 5,000 and 4,400 ms becomes 4,000.
        onTimerTick(roundedTime)
    }

    override fun onFinish() {
        onTimerFinish()
    }
}
