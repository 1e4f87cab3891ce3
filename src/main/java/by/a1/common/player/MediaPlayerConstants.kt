/*
 * Holds shared stream-protocol names, DRM names with their integer codes, and media error codes.
 * The two functions convert between the DRM names and the codes.
 */
package by.a1.common.player

object MediaPlayerConstants {
    enum class StreamType {
        STREAM_TYPE_HLS,
        STREAM_TYPE_MPEG_DASH,
        STREAM_TYPE_SMOOTH_STREAMING,
        STREAM_TYPE_RAW
    }

    const val PROTOCOL_DASH = "dash"
    const val PROTOCOL_HLS = "hls"
    const val PROTOCOL_SMOOTH_STREAMING = "smooth_streaming"
    const val PROTOCOL_RAW = "raw"

    const val MEDIA_PLAYER_DRM_TYPE_UNKNOWN = 0
    const val MEDIA_PLAYER_DRM_TYPE_WV = 1
    const val MEDIA_PLAYER_DRM_TYPE_VMX = 2
    const val MEDIA_PLAYER_DRM_CLEAR_KEY = 3

    const val DRM_WIDEVINE = "widevine"
    const val DRM_VMX = "vmx"
    const val DRM_CLEARKEY = "clearkey"
    const val DRM_SPBTVCAS = "spbtvcas"
    const val DRM_NONE = ""

    const val MEDIA_ERROR_UNKNOWN = 999
    const val MEDIA_ERROR_DEVICE_PROVISION = -2001

    /**
     * Matching is exact and case-sensitive. Null, DRM_SPBTVCAS and any other name give
     * MEDIA_PLAYER_DRM_TYPE_UNKNOWN, so "widevine" gives 1 but "Widevine" gives 0.
     */
    fun getDrmTypeFromString(drm: String?): Int {
        if (null == drm) return MEDIA_PLAYER_DRM_TYPE_UNKNOWN
        return when (drm) {
            DRM_WIDEVINE -> MEDIA_PLAYER_DRM_TYPE_WV
            DRM_VMX -> MEDIA_PLAYER_DRM_TYPE_VMX
            DRM_CLEARKEY -> MEDIA_PLAYER_DRM_CLEAR_KEY
            else -> MEDIA_PLAYER_DRM_TYPE_UNKNOWN
        }
    }

    /**
     * Reverses getDrmTypeFromString for codes 1 to 3. Code 0 and any other code give DRM_NONE, so
     * an unrecognised name does not come back as itself.
     */
    fun getDrmStringFromType(drmType: Int): String =
        when (drmType) {
            MEDIA_PLAYER_DRM_TYPE_WV -> DRM_WIDEVINE
            MEDIA_PLAYER_DRM_TYPE_VMX -> DRM_VMX
            MEDIA_PLAYER_DRM_CLEAR_KEY -> DRM_CLEARKEY
            else -> DRM_NONE
        }

}
