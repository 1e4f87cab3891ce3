/*
 * Turns storage-service download callbacks into manager calls. Each callback starts a coroutine
 * through launchIo and forwards its value, so the callback returns without waiting for the
 * manager.
 */
package com.talnemex.offline

import by.a1.common.offline.VokaTvMediaStorageService as TalneMexMediaStorageService
import com.talnemex.utils.LogTv

class ProgressDownloadListener<TItem>(
    private val base: DownloadsManagerBase<TItem>
) : TalneMexMediaStorageService.DownloadListener {
    override fun onError(what: Int, extra: Int) {
        LogTv.e(this, "on error. what: ", what, ". extra: ", extra)
        // Only the what code reaches the manager; extra is logged but not forwarded.
        base.launchIo { base.serviceOnError(what) }
    }

    override fun onPrepared() {
        base.launchIo { base.serviceOnPrepared() }
    }

    override fun onProgress(percent: Int) {
        base.launchIo { base.serviceOnProgress(percent) }
    }
}
