package com.talnemex.v3.contract

object CountdownTimer {
    interface View {
        fun showSecondsLeft(secondsLeft: Int)
        fun showStopped()
    }

    interface Presenter
}
