/*
 * Describes a stream to play, with the DRM type and license server set after construction.
 */
package com.talnemex.libmediaplayercommon.base.player

open class StreamSource(
        var uri: String,
        var seekPositionMs: Int = 0,
        val language: String? = null,
        val id: String,
        val forcePlayerNative: Boolean = false,
        val isOffline: Boolean = false
) {
    /**
     * Defaults to the player's unknown DRM type.
     */
    var drmType: Int = TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_UNKNOWN
    var licenseServer: String? = null
}
