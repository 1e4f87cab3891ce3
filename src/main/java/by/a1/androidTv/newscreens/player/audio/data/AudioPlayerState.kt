package by.a1.androidTv.newscreens.player.audio.data

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.common.content.radiostations.RadioStationDetailsItem

/** Where the focus of the radio player sits. */
enum class AudioFocusTarget {
    COLLECTIONS,
}

/** What the radio player is doing. */
sealed interface AudioPlaybackState
data object PlaybackIdle : AudioPlaybackState
data object PlaybackLoading : AudioPlaybackState
data object PlaybackPlaying : AudioPlaybackState
data object PlaybackPaused : AudioPlaybackState

/** The five places of the station carousel, from two before the current station to two after it. */
enum class CarouselPosition {
    PREVIOUS_PREVIOUS,
    PREVIOUS,
    CURRENT,
    NEXT,
    NEXT_NEXT,
}

/** Sizes of the carousel slots: the current station largest, the outer ones smallest. */
object AudioPlayerDimens {
    val outerItemSize: Dp = 96.dp
    val innerItemSize: Dp = 128.dp
    val centerItemSize: Dp = 176.dp
}

data class CarouselSlot(
    val position: CarouselPosition,
    val size: Dp,
)

/** One station shown in the carousel; an empty slot is a placeholder with no title or logo. */
data class RadioCarouselItem(
    val id: String,
    val title: String,
    val logoUrl: String?,
    val slot: CarouselSlot,
    val isPlaceholder: Boolean = false,
)

/** The current station and up to two neighbours on each side. */
data class RadioQueue(
    val previousPrevious: RadioStationDetailsItem?,
    val current: RadioStationDetailsItem?,
    val previous: RadioStationDetailsItem?,
    val next: RadioStationDetailsItem?,
    val nextNext: RadioStationDetailsItem?,
)
