/*
 * Integer codes for download states and storage locations; error states are negative, and storage
 * codes reuse the same numbers as states.
 */
package by.a1.common.offline

object MediaStorageState {
    const val STATE_ERROR = -1

    const val STATE_DEFAULT = 0
    const val STATE_ADDED = 1
    const val STATE_IN_PROGRESS = 2
    const val STATE_PAUSED = 3
    const val STATE_FINISHED = 4
    const val STATE_ERROR_NOT_ENOUGH_SPACE = -5
    const val STATE_ERROR_MEDIA_UNMOUNTED = -3
    const val STATE_ERROR_CONTENT_UNAVAILABLE = -7

    /**
     * Storage location codes are a separate set that starts again at 0.
     */
    const val STORAGE_UKNOWN = 0
    const val STORAGE_INTERNAL = 1
    const val STORAGE_SD = 2
    const val STORAGE_EXTERNAL = 3
}
