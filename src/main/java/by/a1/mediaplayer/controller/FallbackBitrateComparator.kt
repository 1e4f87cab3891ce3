/*
 * Orders video track candidates by the primary comparator and, only when it reports a tie, puts
 * the candidate with the higher format bitrate first.
 */
package by.a1.mediaplayer.controller

internal class FallbackBitrateComparator(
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
        return compareValues(o2.format.bitrate, o1.format.bitrate)
    }
}
