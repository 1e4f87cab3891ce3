/*
 * Adapts an Observable to Task, delivering each item on the Android main thread; the task counts
 * as finished only on completion or error.
 */
package com.talnemex.mvp.tasks

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class RxObservableTask<T>(override val key: Any,
                          private val observable: Observable<T>,
                          private val onNext: (T) -> Unit,
                          private val onError: (Throwable) -> Unit) : Task {
  override val onConflict = ConflictResolvingStrategy.KEEP_LAST

  override fun execute(onFinished: () -> Unit): TaskCancellationToken {
    val subscription = observable
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            {
              // onNext does not call onFinished, so the token stays registered and cancelable
              // until the stream completes or fails.
              onNext(it)
            },
            {
              onFinished()
              TasksSettings.globalErrorHandler.invoke(it)
              onError(it)
            },
            {
              // Completion only releases the token; no callback tells the caller that the stream
              // ended.
              onFinished()
            }
        )

    return RxCancellationToken(subscription)
  }
}
