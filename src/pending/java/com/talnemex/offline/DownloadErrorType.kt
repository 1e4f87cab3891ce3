/*
 * Lists the kinds of error a download can report.
 */
package com.talnemex.offline

enum class DownloadErrorType {
    CONTENT_UNAVAILABLE,
    MEDIA_UNMOUNTED,
    NOT_ENOUGH_SPACE,
    UNKNOWN
}
