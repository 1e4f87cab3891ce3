/*
 * Wraps a suspend block that runs when invoked as an extension on a coroutine scope.
 */
package com.talnemex.offline

import kotlinx.coroutines.CoroutineScope

internal class LaunchIoTask(private val task: suspend () -> Unit) {

    suspend operator fun CoroutineScope.invoke() {
        task()
    }

}
