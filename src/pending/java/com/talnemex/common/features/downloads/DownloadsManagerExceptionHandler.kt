/*
 * Coroutine exception handler for the downloads manager, registered under the key passed in; it
 * only logs uncaught exceptions against the manager.
 */
package com.talnemex.common.features.downloads

import com.talnemex.utils.DebugLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DownloadsManagerExceptionHandler(key: CoroutineExceptionHandler.Key, private val manager: DownloadsManager) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        DebugLog.logError(manager, exception)
    }
}
