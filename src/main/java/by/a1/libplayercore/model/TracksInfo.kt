/*
 * Bundles a stream's bandwidth options with its audio and subtitle language lists, and derives
 * three flags from the bandwidth list. Each flag is computed lazily, once, on first read. Private
 * companion helpers compute it by taking the first bandwidth marked active or selected.
 */
package by.a1.libplayercore.model

class TracksInfo(

    val bandwidths: List<PlayerBandwidth>,

    val audioLanguages: List<String>,

    val subtitlesLanguages: List<String>

) {

    companion object {

        /**
         * Looks only at the first active bandwidth; with no active entry, or an empty list, the
         * result is false.
         */
        private fun computeActiveAudioOnly(tracksInfo: TracksInfo): Boolean =
            tracksInfo.bandwidths.firstOrNull { it.active }?.isAudioOnly ?: false

        private fun computeSelectedAudioOnly(tracksInfo: TracksInfo): Boolean =
            tracksInfo.bandwidths.firstOrNull { it.selected }?.isAudioOnly ?: false

        /**
         * When several bandwidths are marked selected, only the first decides. For example,
         * selected entries [auto, fixed] give true.
         */
        private fun computeSelectedAuto(tracksInfo: TracksInfo): Boolean =
            tracksInfo.bandwidths.firstOrNull { it.selected }?.isAuto ?: false
    }

    /**
     * Cached after first read, so it reflects the bandwidth entries as they were at that moment.
     */
    val activeAudioOnly by lazy {
        computeActiveAudioOnly(this)
    }

    val selectedAudioOnly by lazy {
        computeSelectedAudioOnly(this)
    }

    val selectedAuto by lazy {
        computeSelectedAuto(this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TracksInfo) return false

        if (bandwidths != other.bandwidths) return false
        if (audioLanguages != other.audioLanguages) return false
        if (subtitlesLanguages != other.subtitlesLanguages) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bandwidths.hashCode()
        result = 31 * result + audioLanguages.hashCode()
        result = 31 * result + subtitlesLanguages.hashCode()
        return result
    }

    override fun toString(): String =
        "TracksInfo(bandwidths=$bandwidths, audioLanguages=$audioLanguages, subtitlesLanguages=$subtitlesLanguages)"
}
