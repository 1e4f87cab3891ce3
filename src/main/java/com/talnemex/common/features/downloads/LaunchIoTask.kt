/*
 * Calls the given suspend task inline, in the caller's current coroutine.
 */
package com.talnemex.common.features.downloads

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.launchIoTask(task: (suspend () -> Unit)) {
    task()
}
