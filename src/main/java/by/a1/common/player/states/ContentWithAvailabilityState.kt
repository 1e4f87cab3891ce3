package by.a1.common.player.states

import androidx.compose.runtime.Immutable
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.WatchAvailabilityState

@Immutable
data class ContentWithAvailabilityState(
    val watchAvailability: WatchAvailabilityState,
    val contentStatus: PlayerContentStatus?,
    val playableContentInfo: PlayableContentInfo? = null,
) {
    /**
     * The URL of the content image. A Match uses its banner first and falls back to the event
     * preview. Any status without a case here, including null, uses the preview from
     * playableContentInfo.
     */
    fun getContentImage(): String? = when (val it = contentStatus) {
        is PlayerContentStatus.Ready.Channel -> it.item.info.previewUrl
        is PlayerContentStatus.Ready.Event -> it.item.info.previewUrl
        is PlayerContentStatus.Ready.Match -> it.item.info.bannerUrl
            ?: it.item.event?.previewUrl

        is PlayerContentStatus.Ready.News -> it.item.header?.getImageUrl(0, 0)
        else -> playableContentInfo?.content?.previewUrl
    }

    /**
     * Null means the status kind carries no favorite flag. It does not mean "not favorite".
     */
    val isFavorite: Boolean?
        get() = when (val it = contentStatus) {
            is PlayerContentStatus.Ready.Movie -> it.item.isFavorite
            is PlayerContentStatus.Ready.Series -> it.item.isFavorite
            is PlayerContentStatus.Ready.Channel -> it.item.isFavorite
            else -> null
        }

    companion object {
        /**
         * Both sources are null here, so getContentImage returns null.
         */
        fun createLoading() =
            ContentWithAvailabilityState(
                watchAvailability = WatchAvailabilityState.Loading,
                contentStatus = null,
            )
    }
}
