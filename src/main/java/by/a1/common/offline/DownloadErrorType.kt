/*
 * Reasons a download can fail, each shown to the user through a string resource.
 */
package by.a1.common.offline

enum class DownloadErrorType {
    CONTENT_UNAVAILABLE,
    MEDIA_UNMOUNTED,
    NOT_ENOUGH_SPACE,
    NEED_PURCHASE,
    UNKNOWN
    ;
}
