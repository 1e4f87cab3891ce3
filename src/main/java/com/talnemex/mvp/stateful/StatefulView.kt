/*
 * Stores the newest state and renders it on the main thread, at once when already there and
 * otherwise by posting one shared Runnable.
 */
package com.talnemex.mvp.stateful

import android.os.Handler
import android.os.Looper

abstract class StatefulView<State: Any, Router> {
  protected var state: State? = null

  protected abstract fun onRenderState(state: State)
  abstract val router: Router?

  fun renderState(state: State) {
    this.state = state
    runOnUiThread(task)
  }

  private val handler = Handler(Looper.getMainLooper())
  private val task = object : Runnable {
    override fun run() {
      state?.let {
        this@StatefulView.onRenderState(it)
      }
    }
  }

  private fun runOnUiThread(runnable: Runnable) {
    // Removing the waiting post first merges bursts: several background renderState calls leave
    // one queued task, which reads only the latest state.
    handler.removeCallbacks(runnable)
    if (Looper.getMainLooper() == Looper.myLooper()) {
      runnable.run()
    } else {
      handler.post(runnable)
    }
  }
}
