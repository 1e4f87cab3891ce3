/*
 * Defines the closed set of user actions the player screen can emit: data objects for commands
 * with no data, data classes for those carrying a value. Because it is sealed, a when over it can
 * be exhaustive, and adding a member breaks such when expressions until they handle it.
 */
package by.a1.smartphone.screens.playerNew.state

import by.a1.smartphone.screens.playerNew.components.SeriesEpisode

sealed interface PlayerUiAction {
    data object PlayPause : PlayerUiAction
    data object Next : PlayerUiAction
    data object Previous : PlayerUiAction

    data object SeekForward : PlayerUiAction
    data object SeekBack : PlayerUiAction

    /**
     * Carries a target position, unlike SeekForward and SeekBack, which carry no step size.
     */
    data class Seek(val positionMs: Long) : PlayerUiAction

    data class OrientationChanged(val isLandscape: Boolean) : PlayerUiAction

    data class QualityChange(val id: String) : PlayerUiAction
    data class SpeedChange(val speed: Float) : PlayerUiAction
    data class SubtitleChange(val id: String) : PlayerUiAction
    data class ShareContent(val message: String) : PlayerUiAction
    data class EpisodeClick(val episode: SeriesEpisode) : PlayerUiAction

    data object LockScreen : PlayerUiAction
    data object UnlockScreen : PlayerUiAction
    data object ShowUnlockHint : PlayerUiAction

    data object Close : PlayerUiAction
    data object Retry : PlayerUiAction

    data object Cast : PlayerUiAction
    data object AddToHomeScreen : PlayerUiAction
    data object Share : PlayerUiAction
    data object Minimize : PlayerUiAction
    data object EnterPip : PlayerUiAction

    data object SingleTap : PlayerUiAction
    /**
     * Holds both the side flag and the raw tap coordinates, so a handler can use either.
     */
    data class DoubleTap(val isLeftSide: Boolean, val x: Float, val y: Float) : PlayerUiAction
    data class VerticalScroll(val isLeftSide: Boolean, val diff: Float) : PlayerUiAction
}
