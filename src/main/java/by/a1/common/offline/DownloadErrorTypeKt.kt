/*
 * Maps each download error type to the string resource that describes it to the user, so callers
 * can show a message without inspecting the enum themselves.
 */
@file:JvmName("DownloadErrorTypeKt")

package by.a1.common.offline

import androidx.annotation.StringRes
import by.a1.common.R

@StringRes
fun DownloadErrorType.messageResId(): Int {
    return when (this) {
        DownloadErrorType.CONTENT_UNAVAILABLE -> R.string.content_unavailable
        DownloadErrorType.MEDIA_UNMOUNTED -> R.string.media_unmounted
        DownloadErrorType.NOT_ENOUGH_SPACE -> R.string.not_enough_space
        DownloadErrorType.NEED_PURCHASE -> R.string.need_purchase
        DownloadErrorType.UNKNOWN -> R.string.error
    }
}
