/*
 * Bridges a Play Services Task to an RxJava SingleSubscriber, delivering the task's result or its
 * exception once the task completes.
 */
package com.talnemex.v3.utils

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import rx.SingleSubscriber

/**
 * Implementation of [OnCompleteListener] pushes items to [SingleSubscriber]
 */
internal class ToSingleOnCompleteListener<T>(
        private val subscriber: SingleSubscriber<in T>
) : OnCompleteListener<T> {
    override fun onComplete(task: Task<T>) {
        // Nothing is delivered if the subscriber has already unsubscribed.
        if (!subscriber.isUnsubscribed) {
            if (task.isSuccessful) {
                subscriber.onSuccess(task.result)
            } else {
                subscriber.onError(task.exception)
            }
        }
    }
}
