/*
 * Runs tasks and keeps the cancellation token of each unfinished one in one of two maps keyed by
 * task key: one is cleared when the view leaves, the other when the owner is destroyed. Setting
 * state cancels the matching map, and tasks submitted in a state that does not allow them are
 * skipped without notice. A task's completion callback removes its own token, and tasks sharing a
 * key are settled by their conflict strategy before starting.
 */
package com.talnemex.mvp.tasks

import com.talnemex.mvp.tasks.coroutines.CoroutineTask
import kotlinx.coroutines.CoroutineScope

class TaskExecutor {
  enum class State {
    VIEW_ATTACHED,
    ALIVE,
    DESTROYED,
  }

  private val cancelationTokensWhileAttached = HashMap<Any, TaskCancellationToken>()
  private val cancelationTokensWhileAlive = HashMap<Any, TaskCancellationToken>()

  var state = State.ALIVE
    set(value) {
      if (field != value) {
        field = value
        // VIEW_ATTACHED to ALIVE cancels only view-bound tasks; VIEW_ATTACHED to DESTROYED runs
        // both branches and cancels everything.
        if (value != State.VIEW_ATTACHED) {
          cancelAll(cancelationTokensWhileAttached)
        }
        if (value == State.DESTROYED) {
          cancelAll(cancelationTokensWhileAlive)
        }
      }
    }

  fun executeWhileViewAttached(task: Task) {
    if (state == State.VIEW_ATTACHED) {
      executeInternal(task, cancelationTokensWhileAttached)
    }
  }

  fun executeWhileAlive(task: Task) {
    if (state != State.DESTROYED) {
      executeInternal(task, cancelationTokensWhileAlive)
    }
  }

  fun cancel(key: Any) {
    remove(key, cancelationTokensWhileAlive)?.cancel()
    remove(key, cancelationTokensWhileAttached)?.cancel()
  }

  private fun executeInternal(task: Task, tokensMap: HashMap<Any, TaskCancellationToken>) {
    val key = task.key
    // Both maps are locked in the same order as in cancel(), since KEEP_LAST touches both.
    synchronized(cancelationTokensWhileAlive) { synchronized(cancelationTokensWhileAttached) {
      val canBeExecuted = when (task.onConflict) {
        // KEEP_FIRST checks only the target map: if the key is still running there, the new task
        // is dropped.
        ConflictResolvingStrategy.KEEP_FIRST -> !tokensMap.containsKey(key)
        ConflictResolvingStrategy.KEEP_LAST -> {
          // cancel(key) clears the key from both maps, so a KEEP_LAST view-attached task also
          // stops an alive-scoped task under the same key.
          cancel(key)
          true
        }
      }

      if (canBeExecuted) {
        // A task may call onFinished inside execute, before its token is known; isFinished then
        // keeps that finished token out of the map, and the null token makes the callback skip
        // removal.
        var token: TaskCancellationToken? = null
        var isFinished = false
        val newToken = task.execute {
          isFinished = true
          if (token != null) {
            // Passing the token removes the entry only if it still belongs to this task, so a
            // newer task under the same key stays registered.
            remove(key, tokensMap, token)
          }
        }
        token = newToken
        if (!isFinished) {
          tokensMap[key] = newToken
        }
      }
    } }
  }

  private fun cancelAll(tokensMap: HashMap<Any, TaskCancellationToken>) {
    synchronized(tokensMap) {
      // The map is copied and cleared under the lock and the tokens are cancelled after it is
      // released; any onFinished callbacks they trigger find nothing left to remove.
      ArrayList(tokensMap.values).also {
        tokensMap.clear()
      }
    }.forEach {
      it.cancel()
    }
  }

  /**
   * The default key is a fresh Any() on each call, so blocks started without a key never conflict
   * with one another.
   */
  fun executeWhileViewAttached(key: Any = Any(),
                               onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
                               block: suspend CoroutineScope.() -> Unit) {
    executeWhileViewAttached(
        CoroutineTask(key, onConflict, block)
    )
  }

  fun executeWhileAlive(key: Any = Any(),
                        onConflict: ConflictResolvingStrategy = ConflictResolvingStrategy.KEEP_LAST,
                        block: suspend CoroutineScope.() -> Unit) {
    executeWhileAlive(CoroutineTask(key, onConflict, block))
  }

  private fun remove(key: Any, tokensMap: HashMap<Any, TaskCancellationToken>, ifMatchesToken: TaskCancellationToken? = null): TaskCancellationToken? {
    return synchronized(tokensMap) {
      val token = tokensMap[key]
      // With no token given the entry is always removed; either way the token found, or null, is
      // returned, even when a mismatch leaves it in place.
      if (token != null && (ifMatchesToken == null || (token == ifMatchesToken))) {
        tokensMap.remove(key)
      }
      token
    }
  }
}
