/*
 * Describes one download item and derives flags from its state and its accessItem. The companion
 * maps the downloader's integer status codes and negative error codes onto State and
 * DownloadErrorType.
 */
package com.talnemex.common.offline

import com.talnemex.common.content.base.AccessItem
import com.talnemex.difflist.DiffListItem
import java.util.Date

data class DownloadInfo(
    override val id: String,
    val slug: String?,
    val state: State,
    val errorType: DownloadErrorType?,
    val path: String?,
    val size: DownloadSize?,
    val videoWidth: Int?,
    val percentsDownloaded: Int,
    val streamExpiresAt: Date?,
    val accessItem: AccessItem?,
    val watchedMs: Int
) : DiffListItem {
    val isAccessExpired: Boolean
        get() = accessItem?.expiresAt?.before(Date()) == true
    /**
     * This is true only when the access has an expiry and the stream expiry is missing or later
     * than it. For example, a stream expiring on day 10 with access expiring on day 5 counts as
     * expired. With no accessItem, or no access expiry, it is false.
     */
    val isStreamExpired: Boolean
        get() = accessItem?.let { access ->
            access.expiresAt?.let {
                streamExpiresAt == null || streamExpiresAt.after(it)
            }
        } ?: false
    val isFailedAccess: Boolean
        get() = accessItem?.reason?.isFailReason() == true
    val isAllowed: Boolean
        get() = accessItem?.allowed == true
    val isCompleted: Boolean
        get() = state == State.COMPLETED

    val isUnfinished: Boolean
        get() = state in unfinishedStates

    /**
     * A download can be played only when it is completed, its access is allowed, and that access
     * has not expired. Stream expiry is not checked here.
     */
    val isPlayable: Boolean
        get() = isAllowed && !isAccessExpired && isCompleted

    val isDownloading: Boolean
        get() = state in downloadingStates

    val isStopped: Boolean
        get() = state in pausedOrFailedStates

    enum class State {
        WAITING, PAUSED, IN_PROGRESS, COMPLETED, ERROR
    }

    companion object {
        /**
         * This covers every state except COMPLETED.
         */
        private val unfinishedStates = setOf(
            DownloadInfo.State.WAITING,
            DownloadInfo.State.PAUSED,
            DownloadInfo.State.IN_PROGRESS,
            DownloadInfo.State.ERROR
        )

        private val pausedOrFailedStates = setOf(DownloadInfo.State.PAUSED, DownloadInfo.State.ERROR)
        private val downloadingStates = setOf(DownloadInfo.State.WAITING, DownloadInfo.State.IN_PROGRESS)

        // Maps a downloader status code to a download state
        fun stateFromCode(code: Int): DownloadInfo.State {
            // Codes 0 and 1 both mean WAITING. Any code not listed, including negative ones, falls
            // to ERROR.
            return when (code) {
                0, 1 ->
                    DownloadInfo.State.WAITING

                2 ->
                    DownloadInfo.State.IN_PROGRESS

                3 ->
                    DownloadInfo.State.PAUSED

                4 ->
                    DownloadInfo.State.COMPLETED

                else ->
                    DownloadInfo.State.ERROR
            }
        }

        // Maps a negative downloader error code to an error type
        fun errorTypeFromCode(code: Int): DownloadErrorType? {
            // Only -1, -3, -5 and -7 have a type. Other codes, such as -2 or any positive code,
            // give null.
            return when (code) {
                -1 ->
                    DownloadErrorType.UNKNOWN

                -3 ->
                    DownloadErrorType.MEDIA_UNMOUNTED

                -5 ->
                    DownloadErrorType.NOT_ENOUGH_SPACE

                -7 ->
                    DownloadErrorType.CONTENT_UNAVAILABLE

                else ->
                    null
            }
        }
    }
}
