package by.a1.common.player.models

/**
 * Not necessary audio or subtitles language.
 * It depends on [type]
 */
data class PlayerLanguage(
    val id: Int,
    val trackName: String,
    val active: Boolean,
    val type: Type,
    val code: String
) {
    enum class Type {
        AUDIO,
        SUBTITLES
    }

    /**
     * True for a blank code or the literal "und"; any other code counts as determined.
     */
    val isUndetermined: Boolean
        get() = code.isBlank() || code == UNDETERMINED_LANGUAGE

    companion object {
        const val UNDETERMINED_LANGUAGE = "und"
    }
}
