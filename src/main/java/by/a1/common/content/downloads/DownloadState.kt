/*
 * Pairs an availability flag with optional download info.
 */
package by.a1.common.content.downloads

import by.a1.common.offline.DownloadInfo

/**
 * Defaults mean unavailable, with no info.
 */
data class DownloadState(
    val available: Boolean = false,
    val downloadInfo: DownloadInfo? = null,
)
