/*
 * Defines the closed set of control events a player screen can emit, so a `when` over
 * PlayerControlAction can cover every case without an else branch. Most events are payload-free
 * singleton objects; only Seek and EpisodeClick carry data.
 */
package by.a1.smartphone.screens.playerNew.components

// ── Event ────────────────────────────────────────────────────────────────────
sealed class PlayerControlAction {
    object PlayPause            : PlayerControlAction()
    object SeekBack             : PlayerControlAction()
    object SeekForward          : PlayerControlAction()
    object Next                 : PlayerControlAction()
    object Previous             : PlayerControlAction()
    object Rewind10             : PlayerControlAction()
    object Forward10            : PlayerControlAction()
    object Minimize             : PlayerControlAction()
    /**
     * position is a Long with no unit or range check here, so the Seek handler sets its meaning.
     */
    data class Seek(val position: Long) : PlayerControlAction()
    /**
     * As data classes, two Seek or EpisodeClick values with equal payloads compare equal.
     */
    data class EpisodeClick(val episode: SeriesEpisode) : PlayerControlAction()

    object Share                : PlayerControlAction()
    object Cast                 : PlayerControlAction()
    object ToggleOrientation    : PlayerControlAction()
    object ShowSettings         : PlayerControlAction()
    object Close                : PlayerControlAction()
    object ToggleSeriesExpanded : PlayerControlAction()
    object ToggleScaleMode : PlayerControlAction()
}
