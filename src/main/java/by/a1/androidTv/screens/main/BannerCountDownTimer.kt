/*
 * Counts a banner down and writes the remaining milliseconds into the banner's timer data once a
 * second; finishing does not change that value.
 */
package by.a1.androidTv.screens.main

import android.os.CountDownTimer

import by.a1.androidTv.screens.model.BannerTimerData

class BannerCountDownTimer(private val bannerTimerData: BannerTimerData, duration: Long, ) : CountDownTimer(duration, TIMER_TICK) {
    override fun onTick(millisUntilFinished: Long) {
        bannerTimerData.timeDifference.value = millisUntilFinished
    }

    override fun onFinish() {
        // NO-OP
    }

    companion object{
        private const val TIMER_TICK = 1_000L
    }
}
