/*
 * Orders candidates by descending format height, counting only heights within 1..limit.
 */
package by.a1.mediaplayer.controller

internal class FallbackHeightComparator(
    private val limit: Int
) : Comparator<MediaPlayerController.VideoTrackCandidate> {
    override fun compare(
        o1: MediaPlayerController.VideoTrackCandidate,
        o2: MediaPlayerController.VideoTrackCandidate
    ): Int {
        // Heights outside 1..limit, including zero or negative, become -1 and sort last, so with
        // limit 720, heights 1080, 480, 720 order as 720, 480, 1080.
        val aHeight = o1.format.height.takeIf { it in 1..limit } ?: -1
        val bHeight = o2.format.height.takeIf { it in 1..limit } ?: -1
        return compareValues(bHeight, aHeight)
    }
}
