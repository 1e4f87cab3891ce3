/*
 * Process-wide channel for download errors: onError pushes an error type into a shared flow, and
 * observers collect it read-only.
 */
package by.a1.common.features.downloads

import by.a1.common.offline.DownloadErrorType
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asSharedFlow

object OnDownloadError {
    private val downloadError = eventFlow<DownloadErrorType>()
    fun observeErrors(): Flow<DownloadErrorType> = downloadError.asSharedFlow()

    fun onError(message: DownloadErrorType) {
        // tryEmit never suspends; it returns false if the flow cannot take the event, and that
        // result is ignored.
        downloadError.tryEmit(message)
    }
}
