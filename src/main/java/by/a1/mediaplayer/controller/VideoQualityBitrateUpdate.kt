/*
 * State update that derives the manual video-quality override from captured references, read when
 * invoke runs rather than at construction.
 */
package by.a1.mediaplayer.controller

import by.a1.mediaplayer.state.MediaPlayerState
import kotlin.jvm.internal.Ref

// selectedIndex is Ref.IntRef — use .element for value
internal class VideoQualityBitrateUpdate(
    private val selectedTrack: Ref.ObjectRef<*>,
    private val selectedIndex: Ref.IntRef
) : Function1<MediaPlayerState, MediaPlayerState> {
    /**
     * The override is true only when a track object is held and the index is non-negative, so
     * index -1 or a null track gives false.
     */
    override fun invoke(state: MediaPlayerState): MediaPlayerState =
        state.copy(videoQualityManualOverride = selectedTrack.element != null && selectedIndex.element >= 0)
}
