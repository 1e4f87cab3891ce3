/*
 * A keyed, cancelable unit of work whose execute must call onFinished when the work ends.
 */
package com.talnemex.mvp.tasks

interface Task {
  val key: Any
  val onConflict: ConflictResolvingStrategy

  fun execute(onFinished: () -> Unit): TaskCancellationToken
}
