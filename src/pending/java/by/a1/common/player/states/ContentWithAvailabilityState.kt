package by.a1.common.player.states

import androidx.compose.runtime.Immutable
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.images.Image

@Immutable
data class ContentWithAvailabilityState(
    val watchAvailability: WatchAvailabilityState,
    val contentStatus: PlayerContentStatus?,
    val playableContentInfo: PlayableContentInfo? = null,
) {
    /**
     * A Match uses its banner first and falls back to the event preview. Any status without a case
     * here, including null, uses the preview from playableContentInfo.
     */
    fun getContentImage(): Image? = when (val it = contentStatus) {
        is PlayerContentStatus.Ready.Channel -> it.item.info.preview
        is PlayerContentStatus.Ready.Event -> it.item.info.preview
        is PlayerContentStatus.Ready.Match -> it.item.info.banner
            ?: it.item.event?.preview

        is PlayerContentStatus.Ready.News -> it.item.header
        else -> playableContentInfo?.content?.preview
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
