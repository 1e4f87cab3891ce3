package by.a1.mediaplayer.controller

/**
 * Parameters for [MediaPlayerFacade.playStream].
 *
 * [ContentData] is either [ChannelData] for live TV or [VodData] for VOD.
 */
data class MediaPlayerStreamData(
    val url: String,
    val drmType: String?,
    val licenseServer: String?,
    val playWhenReady: Boolean,
    val mediaId: String?,
    val isLive: Boolean,
    val viewerId: String?,
    val contentType: String?,
    val additionalData: ContentData?,
    val appName: String,
    val buildNumber: String
) {
    /**
     * Sealed, so ChannelData and VodData are the only implementations; a `when` over it can be
     * exhaustive.
     */
    sealed interface ContentData {
        val name: String
        val genres: List<String>
    }

    data class ChannelData(
        override val name: String,
        val event: String,
        override val genres: List<String>
    ) : ContentData


    /** VOD stream data (seasonNumber/episodeNumber are optional). */
    data class VodData(
        override val name: String,
        val seasonNumber: Int?,
        val episodeName: String?,
        val episodeNumber: Int?,
        override val genres: List<String>
    ) : ContentData
}
