/*
 * Describes what the player is asked to open: a TV channel or event, or a VOD item with optional
 * series, resume position and title override.
 */
package by.a1.common.player.data

sealed interface PlayerLaunchRequest {
    val contentId: String

    data class Tv(
        val channelId: String? = null,
        val eventId: String? = null,
    ) : PlayerLaunchRequest {
        init {
            // Throws IllegalArgumentException when both ids are null, so the channelId!! in
            // contentId cannot fail.
            require(channelId != null || eventId != null) { "Either channelId or eventId must be provided" }
        }

        // The event takes precedence over the channel when both are set.
        override val contentId: String
            get() = eventId ?: channelId!!

        val isEvent: Boolean
            get() = eventId != null
    }

    data class Vod(
        override val contentId: String,
        val seriesId: String? = null,
        val contentType: VodContentType,
        val resumePositionMs: Long? = null,
        val titleOverride: String? = null,
    ) : PlayerLaunchRequest
}
