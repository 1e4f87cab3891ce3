package by.a1.common.player.legacy

/**
 * Legacy stream source model.
 */
open class StreamSource(
    var uri: String,
    var seekPositionMs: Int = 0,
    val language: String? = null,
    val id: String,
    /**
     * Force use of the native player.
     */
    val forcePlayerNative: Boolean = false,
    /**
     * Whether this is offline content.
     */
    val isOffline: Boolean = false
) {
    /** DRM scheme type for protected content. */
    var drmType: Int = TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_UNKNOWN

    /** License server URL for DRM. */
    var licenseServer: String? = null
}
