/*
 * Adapts a Completable to Task, delivering its result on the Android main thread and reporting the
 * end to the executor before any callback runs.
 */
package com.talnemex.mvp.tasks

import rx.Completable
import rx.android.schedulers.AndroidSchedulers

class RxCompletableTask(override val key: Any,
                        private val completable: Completable,
                        private val onSuccess: () -> Unit,
                        private val onError: (Throwable) -> Unit) : Task {
  override val onConflict = ConflictResolvingStrategy.KEEP_LAST

  override fun execute(onFinished: () -> Unit): TaskCancellationToken {
    val subscription = completable
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            {
              // onFinished goes first, so the executor has already removed this task's token when
              // onSuccess runs.
              onFinished()
              onSuccess()
            },
            {
              onFinished()
              // The global handler sees each error before the task's own onError does.
              TasksSettings.globalErrorHandler.invoke(it)
              onError(it)
            }
        )

    return RxCancellationToken(subscription)
  }
}
