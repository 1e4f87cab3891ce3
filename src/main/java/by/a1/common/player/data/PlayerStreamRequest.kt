/*
 * Describes one stream request; its equality also decides the repository cache key.
 */
package by.a1.common.player.data

data class PlayerStreamRequest(
    val contentId: String,
    val contentType: PlayerContentType,
    val allowedDrms: List<String>,
    val isChromecast: Boolean = false,
    val isPreview: Boolean? = false,
)
