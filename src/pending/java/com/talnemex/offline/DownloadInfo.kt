/*
 * Holds one download's state, error, file, size and progress, and derives from the expiry dates
 * and the current clock whether it has expired, can be watched or may be renewed.
 */
package com.talnemex.offline

import java.util.Date
import java.util.concurrent.TimeUnit

data class DownloadInfo(
        val id: String,
        val state: State,
        val errorType: DownloadErrorType?,
        val path: String?,
        val size: DownloadSize?,
        val videoWidth: Int?,
        val percentsDownloaded: Int,
        val expiresAt: Date?,
        val streamExpiresAt: Date?,
        val watchedMs: Int
) {
    enum class State {
        WAITING, PAUSED, IN_PROGRESS, COMPLETED, ERROR
    }

    /**
     * Renewal opens once the expiry is at most RENEWABLE_EXPIRATION_INTERVAL_DAYS minus one day
     * away, including when it has already passed. With an interval of N days, an expiry N-1 days
     * or less ahead qualifies if the stream expiry is unknown or later.
     */
    val renewable: Boolean
        get() = expiresAt != null &&
                expiresAt.time - System.currentTimeMillis() <= maxMsToExpirationForRenew &&
                (streamExpiresAt == null || streamExpiresAt.after(expiresAt))

    val isExpired: Boolean
        get() = expiresAt != null && expiresAt.before(Date())

    val isAvailableToWatch: Boolean
        get() = !isExpired && state == State.COMPLETED

    companion object {
        private val maxMsToExpirationForRenew = TimeUnit.DAYS.toMillis(DownloadsManagerBase.RENEWABLE_EXPIRATION_INTERVAL_DAYS - 1L)
    }
}
