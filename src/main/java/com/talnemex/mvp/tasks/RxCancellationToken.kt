/*
 * Wraps an Rx Subscription so that cancel unsubscribes at most once, and logs rather than throws
 * any failure from doing so.
 */
package com.talnemex.mvp.tasks

import com.talnemex.utils.Log
import rx.Subscription

class RxCancellationToken(private val subscription: Subscription) : TaskCancellationToken {
  private var canceled = false

  override fun cancel() {
    runCatching {
      if (!subscription.isUnsubscribed && !canceled) {
        canceled = true
        subscription.unsubscribe()
      }
    }.onFailure {
      Log.e(this, it)
    }
  }
}
