/*
 * Orders candidates by the primary comparator and breaks its ties by putting the taller format
 * height first, so 1080 precedes 720 when primary returns 0.
 */
package by.a1.mediaplayer.controller

internal class FallbackHeightTieComparator(
    private val primary: Comparator<MediaPlayerController.VideoTrackCandidate>
) : Comparator<MediaPlayerController.VideoTrackCandidate> {
    override fun compare(
        o1: MediaPlayerController.VideoTrackCandidate,
        o2: MediaPlayerController.VideoTrackCandidate
    ): Int {
        val primaryResult = primary.compare(o1, o2)
        if (primaryResult != 0) {
            return primaryResult
        }
        return compareValues(o2.format.height, o1.format.height)
    }
}
