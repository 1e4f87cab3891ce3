/*
 * Pairs whether downloading is available with the item's current download info; both are empty by
 * default.
 */
package com.talnemex.common.content.downloads

import com.talnemex.common.offline.DownloadInfo

data class DownloadState(
    val available: Boolean = false,
    val downloadInfo: DownloadInfo? = null
)
