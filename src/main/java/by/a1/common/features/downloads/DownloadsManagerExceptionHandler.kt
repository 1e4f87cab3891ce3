/*
 * Coroutine exception handler that logs uncaught coroutine failures through LogTv, together with
 * the downloads manager.
 */
package by.a1.common.features.downloads

import com.talnemex.utils.LogTv
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The caller passes CoroutineExceptionHandler.Key, the only value of that type, so coroutine
 * contexts find this element as their handler.
 */
class DownloadsManagerExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val downloadsManager: DownloadsManager
) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogTv.e(downloadsManager, exception)
    }
}
