package com.talnemex.smartphone.screens.programDetails

import androidx.compose.ui.unit.Dp

// No-op callback: the reported value is ignored.
internal object RemindButton3 : Function1<Dp, Unit> {
    fun onValueChanged(it: Dp) {
    }

    /**
     * Forwards to onValueChanged, which does nothing.
     */
    override fun invoke(value: Dp) {
        this.onValueChanged(it = value)
    }
}
