package com.talnemex.v3.contract

/**
 * A single action (a button or a guided action) that can be enabled, disabled and clicked.
 */
object Command {
    interface View {
        fun enable()
        fun disable()
    }

    interface Presenter {
        fun onClick()
    }
}
