package com.talnemex.mvp.tasks.coroutines

import com.talnemex.mvp.tasks.ConflictResolvingStrategy
import com.talnemex.mvp.tasks.Task
import com.talnemex.mvp.tasks.TaskCancellationToken
import com.talnemex.mvp.tasks.TasksSettings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Runs [block] on the main thread; cancelling the token cancels the coroutine.
 */
class CoroutineTask(override val key: Any,
                    override val onConflict: ConflictResolvingStrategy,
                    private val block: suspend CoroutineScope.() -> Unit) : Task {

  override fun execute(onFinished: () -> Unit): TaskCancellationToken {
    val job = GlobalScope.launch(Dispatchers.Main) {
      try {
        block()
      } catch (e: CancellationException) {
        throw e
      } catch (e: Throwable) {
        TasksSettings.globalErrorHandler.invoke(e)
      }
    }
    job.invokeOnCompletion { onFinished() }
    return object : TaskCancellationToken {
      override fun cancel() = job.cancel()
    }
  }
}
