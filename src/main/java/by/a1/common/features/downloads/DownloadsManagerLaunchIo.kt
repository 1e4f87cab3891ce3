package by.a1.common.features.downloads

/** Тело корутины, запускаемой через launchIo: выполняет переданную задачу. */
internal suspend fun runIoTask(task: suspend () -> Unit) {
    // Exceptions from the task are not caught here and reach the launching coroutine.
    task()
}
