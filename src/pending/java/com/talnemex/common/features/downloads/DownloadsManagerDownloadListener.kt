/*
 * Passes media storage download callbacks to the manager, running each handler through
 * manager.launchIo. onPrepared resets lastPercent to -1, so any percent reported for the next
 * download counts as new.
 */
package com.talnemex.common.features.downloads

import com.talnemex.libtvmediaplayer.VokaTvMediaStorageService
import com.talnemex.utils.DebugLog

class DownloadsManagerDownloadListener(private val manager: DownloadsManager) : VokaTvMediaStorageService.DownloadListener {
    private var lastPercent = -1

    override fun onPrepared() {
        manager.launchIo {
            lastPercent = -1
            manager.serviceOnPrepared()
        }
    }

    override fun onProgress(percent: Int) {
        // Drops repeated percentages: reports 5, 5, 6 forward only 5 and 6.
        if (lastPercent != percent) {
            lastPercent = percent
            manager.launchIo {
                manager.serviceOnProgress(percent)
            }
        }
    }

    override fun onError(what: Int, extra: Int) {
        DebugLog.log(this, "on error. what: ", what, ". extra: ", extra)
        manager.launchIo {
            manager.serviceOnError(what)
        }
    }
}
