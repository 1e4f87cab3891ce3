package com.talnemex.mvp.tasks

interface TaskCancellationToken {
  fun cancel()
}
