/*
 * Holds a snapshot of one offline download: its state, progress, size, error and access data.
 * Integer codes from MediaStorageState are converted into the download state and error type here.
 * Derived properties then combine the state with the access item's expiry and permission to decide
 * whether the download can be paused, resumed, renewed or watched.
 */
package by.a1.common.offline

import by.a1.common.content.base.AccessItem
import com.talnemex.difflist.WithId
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
    val watchedMs: Int,
    val playingStartAt: Long? = null,
) : WithId {
    /**
     * Lifecycle of a download; each of the state groups below is built from these values.
     */
    enum class State {
        WAITING, PAUSED, IN_PROGRESS, COMPLETED, ERROR
    }

    companion object {

        /**
         * Every state except COMPLETED counts as active.
         */
        val activeStates = setOf(
            State.WAITING, State.PAUSED, State.IN_PROGRESS, State.ERROR
        )

        /**
         * ERROR is resumable alongside PAUSED, so a failed download also reports isPaused.
         */
        val resumeableStates = setOf(
            State.PAUSED, State.ERROR
        )
        val pauseableStates = setOf(
            State.WAITING, State.IN_PROGRESS
        )

        /**
         * The specific error codes -3, -5 and -7 have no branch of their own and reach else, so
         * they also map to ERROR; for example -5 gives ERROR here and NOT_ENOUGH_SPACE in the
         * error-type mapping below.
         */
        fun fromMediaStorageStateToInfoState(mediaStorageState: Int): State {
            return when (mediaStorageState) {
                MediaStorageState.STATE_DEFAULT -> State.WAITING
                MediaStorageState.STATE_ADDED -> State.WAITING
                MediaStorageState.STATE_IN_PROGRESS -> State.IN_PROGRESS
                MediaStorageState.STATE_PAUSED -> State.PAUSED
                MediaStorageState.STATE_FINISHED -> State.COMPLETED
                MediaStorageState.STATE_ERROR -> State.ERROR
                else -> State.ERROR
            }
        }

        /**
         * Only the four error codes give a type; every non-error code returns null.
         */
        fun fromMediaStorageStateToInfoErrorType(
            mediaStorageState: Int,
        ): DownloadErrorType? {
            return when (mediaStorageState) {
                MediaStorageState.STATE_ERROR_MEDIA_UNMOUNTED -> DownloadErrorType.MEDIA_UNMOUNTED
                MediaStorageState.STATE_ERROR_NOT_ENOUGH_SPACE -> DownloadErrorType.NOT_ENOUGH_SPACE
                MediaStorageState.STATE_ERROR_CONTENT_UNAVAILABLE -> DownloadErrorType.CONTENT_UNAVAILABLE
                MediaStorageState.STATE_ERROR -> DownloadErrorType.UNKNOWN
                else -> null
            }
        }
    }

    val canPause
        get() = pauseableStates.contains(state)

    val isFailed: Boolean
        get() = accessItem?.reason?.isFailReason() ?: false

    /**
     * Compares the access expiry with the current time, so the result can change between reads;
     * with no access item or expiry it is false.
     */
    val isExpired: Boolean
        get() = accessItem?.expiresAt?.before(Date()) ?: false

    val isPaused
        get() = resumeableStates.contains(state)

    val isActive
        get() = activeStates.contains(state)

    val isCompleted
        get() = state == State.COMPLETED

    /**
     * Needs an access expiry; then renewable when the stream has no deadline or it falls after the
     * offline one, e.g. offline ends on the 10th and stream on the 20th gives true.
     */
    val renewable: Boolean
        get() {
            val offlineDeadline = accessItem?.expiresAt ?: return false
            val streamDeadline = streamExpiresAt
            return when {
                streamDeadline == null -> true
                streamDeadline.after(offlineDeadline) -> true
                else -> false
            }
        }

    /**
     * Playable only when the download is completed, access is allowed and the access expiry has
     * not passed.
     */
    val isAvailableToWatch: Boolean
        get() = isAccessGrantedForUser && !isExpired && isCompleted

    val isAccessGrantedForUser: Boolean
        get() = accessItem?.allowed == true
}
