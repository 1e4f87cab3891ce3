package com.talnemex.common.offline

/**
 * Error categories for a download. UNKNOWN covers errors that fit no other category.
 */
enum class DownloadErrorType {
    /**
     * Returned when some content isn't available and won't be downloaded.
     */
    CONTENT_UNAVAILABLE,

    /** When external storage (like SD card) to which files were downloaded is removed */
    MEDIA_UNMOUNTED,

    /** There is insufficient space on the device to store the expected file size. */
    NOT_ENOUGH_SPACE,

    /**
     * User has insufficient permissions to download.
     *
     * Returned when download can't continue because user has insufficient permissions
     * to download because of need for purchase
     */
    NEED_PURCHASE,

    /** When a download encountered an error and has no other category*/
    UNKNOWN
}
