package com.talnemex.mvp.tasks

/**
 * What a [TaskExecutor] does with a new task whose key is held by a running one.
 */
enum class ConflictResolvingStrategy {
  KEEP_FIRST,
  KEEP_LAST,
}
