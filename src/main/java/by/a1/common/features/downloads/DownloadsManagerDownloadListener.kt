/*
 * Receives download service callbacks and forwards each to DownloadsManager through launchIo.
 * Progress reports are deduplicated with lastOnProgress, which onPrepared resets so the next
 * download's first percent is not dropped.
 */
package by.a1.common.features.downloads

import by.a1.common.offline.VokaTvMediaStorageService

import com.talnemex.utils.LogTv

/**
 * Bridge between low-level service callbacks and [DownloadsManager] domain logic.
 */
class DownloadsManagerDownloadListener(
    private val manager: DownloadsManager
) : VokaTvMediaStorageService.DownloadListener {

    /**
     * -1 means no percent has been seen yet, so the first report, even 0, is forwarded.
     */
    var lastOnProgress = -1

    override fun onPrepared() {
        manager.launchIo {
            lastOnProgress = -1
            manager.serviceOnPrepared()
        }
    }

    override fun onProgress(percent: Int) {
        // Repeated percents are dropped: reports 5, 5, 6 forward only 5 and 6.
        if (lastOnProgress != percent) {
            lastOnProgress = percent
            manager.launchIo { manager.serviceOnProgress(percent) }
        }
    }

    override fun onError(what: Int, extra: Int) {
        LogTv.e(this, "on error. what: ", what, ". extra: ", extra)
        manager.launchIo { manager.serviceOnError(what) }
    }
}
