/*
 * Adapts a Single to Task, delivering its one value or error on the Android main thread after
 * telling the executor the task has ended.
 */
package com.talnemex.mvp.tasks

import rx.Single
import rx.android.schedulers.AndroidSchedulers

class RxSingleTask<T>(override val key: Any,
                      private val single: Single<T>,
                      private val onSuccess: (T) -> Unit,
                      private val onError: (Throwable) -> Unit) : Task {
  override val onConflict = ConflictResolvingStrategy.KEEP_LAST

  override fun execute(onFinished: () -> Unit): TaskCancellationToken {
    val subscription = single
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            {
              onFinished()
              onSuccess(it)
            },
            {
              onFinished()
              // The global handler runs before onError, so it sees the error even if onError
              // throws.
              TasksSettings.globalErrorHandler.invoke(it)
              onError(it)
            }
        )

    return RxCancellationToken(subscription)
  }
}
