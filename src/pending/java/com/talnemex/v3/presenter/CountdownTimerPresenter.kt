package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.CountdownTimer
import rx.Observable
import java.util.concurrent.TimeUnit

/**
 * Counts down to the moment set by [setOffsetFromNow]: while the view is attached it shows the
 * seconds left each second, then shows stopped and tells [listener].
 */
class CountdownTimerPresenter(private val listener: OnTimerListener) :
    MvpPresenter<CountdownTimer.View>(), CountdownTimer.Presenter {

    interface OnTimerListener {
        fun onTimerStopped()
        fun onTimerStarted()
    }

    private var endAt = 0L

    val isStopped: Boolean
        get() = System.currentTimeMillis() >= endAt

    fun setOffsetFromNow(offsetMs: Int) {
        endAt = System.currentTimeMillis() + offsetMs
    }

    fun start() {
        listener.onTimerStarted()
        showCountdown()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        showCountdown()
    }

    private fun showCountdown() {
        if (isStopped) {
            view?.showStopped()
            return
        }
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .map { ((endAt - System.currentTimeMillis() + 999) / 1000).toInt() }
            .takeUntil { it <= 0 }
            .toTask(onNext = { secondsLeft ->
                if (secondsLeft > 0) {
                    view?.showSecondsLeft(secondsLeft)
                } else {
                    view?.showStopped()
                    listener.onTimerStopped()
                }
            }, key = this)
            .runWhileViewAttached()
    }
}
