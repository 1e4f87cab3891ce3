/*
 * Models the audioshow details screen as either Loading or Content, where Content carries the
 * item, availability, part and download-all handlers, an optional overlay and the playing item's
 * id.
 */
package by.a1.common.content.audioshow.item

sealed class AudioshowDetailsState {

    object Loading : AudioshowDetailsState()

    /**
     * Not a data class, so two Content values are equal only if they are the same instance.
     */
    class Content(
        val item: AudioshowDetailsItem,
        val availability: Availability,
        val onPartPlayClick: (AudioshowDetailsItem.Part) -> Unit,
        val onPartDownloadClick: (AudioshowDetailsItem.Part) -> Unit,
        val onPartClick: (AudioshowDetailsItem.Part) -> Unit,
        val onPartPauseClick: (AudioshowDetailsItem.Part) -> Unit,
        val onDownloadAllClick: () -> Unit,
        val onVoteUp: () -> Unit,
        val onVoteDown: () -> Unit,
        val overlay: Overlay?,
        val canDownloadAllParts: Boolean,
        val playingItemId: String?
    ) : AudioshowDetailsState()
}
