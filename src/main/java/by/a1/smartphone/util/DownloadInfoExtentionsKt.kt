/*
 * Maps a DownloadInfo to the icon and the status text shown for it.
 */
package by.a1.smartphone.util

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import by.a1.common.offline.DownloadErrorType
import by.a1.common.offline.DownloadInfo
import by.a1.smartphone.R

@DrawableRes
fun DownloadInfo.getIconRes(): Int = when {
    // Branch order sets precedence: a download that can be paused shows the downloading icon even
    // without user access. The check circle is the fallback for every remaining case, not only
    // completed ones.
    canPause -> {
        R.drawable.ic_icon_downloading
    }

    isPaused -> {
        R.drawable.ic_icon_download_pause
    }

    !isAccessGrantedForUser -> {
        R.drawable.ic_error_outline
    }

    else -> {
        R.drawable.ic_icon_check_circle
    }
}

@StringRes
fun DownloadInfo.getStatusRes(): Int = when {
    // Access is checked first here, so a user without access sees the unavailable text whatever
    // the state. In the icon mapping, canPause and isPaused take priority over access instead.
    !isAccessGrantedForUser -> {
        R.string.unavailable_for_this_user_short
    }

    else -> when (state) {
        DownloadInfo.State.WAITING -> {
            R.string.waiting_download
        }

        DownloadInfo.State.PAUSED -> {
            R.string.paused_download
        }

        DownloadInfo.State.IN_PROGRESS -> {
            R.string.progress_download
        }

        DownloadInfo.State.COMPLETED -> {
            R.string.completed
        }

        DownloadInfo.State.ERROR -> {
            // Any error type other than the three listed falls back to the generic download error
            // text.
            when (errorType) {
                DownloadErrorType.NOT_ENOUGH_SPACE -> {
                    R.string.not_enough_space
                }

                DownloadErrorType.CONTENT_UNAVAILABLE -> {
                    R.string.content_unavailable
                }

                DownloadErrorType.MEDIA_UNMOUNTED -> {
                    R.string.media_unmounted
                }

                else -> {
                    R.string.download_error
                }
            }
        }
    }
}
