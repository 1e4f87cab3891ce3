/*
 * Applies each connection-validity value to the manager: it logs the value and stores it in
 * isValidConnection, then calls stopAllDownloads when false or launches
 * resumeNextDownloadIfNeeded(true) through launchIo when true.
 */
package by.a1.common.features.downloads

import com.talnemex.utils.LogTv

import kotlinx.coroutines.flow.FlowCollector

internal class ValidityCollector(private val manager: DownloadsManager) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        LogTv.i(manager, "isValidConnectionChanged", "isValid = $value")
        manager.isValidConnection = value
        if (!value) {
            manager.stopAllDownloads()
        } else manager.launchIo {
            manager.resumeNextDownloadIfNeeded(true)
        }
    }
}
