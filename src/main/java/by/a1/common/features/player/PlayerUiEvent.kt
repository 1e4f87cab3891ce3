/*
 * Defines every event the player screen can report, as one sealed hierarchy grouped by source:
 * surface lifecycle, touch gestures, control presses, watch-availability actions, related-content
 * list actions, and orientation. Because each level is sealed, a `when` over PlayerUiEvent or over
 * one group can be exhaustive without an else branch. Parameterless events are objects, so
 * equality between them is by singleton identity. Events with payloads are data classes only in
 * some cases; the plain classes compare by reference.
 */
package by.a1.common.features.player

import by.a1.common.content.cards.CardItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.player.models.RewindDirection
import by.a1.common.player.models.Size

sealed class PlayerUiEvent {

    sealed class SurfaceEvent : PlayerUiEvent() {
        /**
         * The surface is typed Any, so whoever handles this event has to cast it to the concrete
         * surface type it expects.
         */
        data class SurfaceCreated(val surface: Any) : SurfaceEvent()
        data class SurfaceChanged(val size: Size) : SurfaceEvent()
        data object SurfaceDestroyed : SurfaceEvent()
    }

    sealed class GestureEvent : PlayerUiEvent() {
        data object SingleTap : GestureEvent()
        /**
         * DoubleTap is a plain class, so two taps with identical side and coordinates are still
         * unequal; equality-based deduplication will not merge repeated taps.
         */
        class DoubleTap(val isLeftSide: Boolean, val eventX: Float, val eventY: Float) : GestureEvent()
        class VerticalScroll(val isLeftSide: Boolean, val valuePercent: Float): GestureEvent()
        class HorizontalFling(val isLeftToRight: Boolean): GestureEvent()
        class UserInteractingWithUiStatus(val isInteracting: Boolean): GestureEvent()
    }

    sealed class ControlsEvent : PlayerUiEvent() {
        class RewindButtonPressed(val direction: RewindDirection): ControlsEvent()
        data object RewindButtonReleased : ControlsEvent()
        class RewindToNearEvent(val rewindDirection: RewindDirection, val timeshiftEvent: List<ProgramEventItem>) : ControlsEvent()
        class RewindToContent(val direction: RewindDirection) : ControlsEvent()
        class SeekPressOnProgress(val progress: Int) : ControlsEvent()
        data object SeekReleased : ControlsEvent()
        data object LiveClick : ControlsEvent()
        data object PauseClick : ControlsEvent()
        data object ScreenSharingClick : ControlsEvent()
        data object TimerClick : ControlsEvent()
        data object MinimizeClick : ControlsEvent()
        data object StopClick : ControlsEvent()
        data object PlayClick : ControlsEvent()
        data object CloseClick : ControlsEvent()
        data object MoreOptionsClick : ControlsEvent()
        data object SwitchScaleClick : ControlsEvent()
        data object RetryStartPlaybackClick : ControlsEvent()
        data object DialogClosed : ControlsEvent()
        data object TutorialPassed : ControlsEvent()
    }

    sealed class WatchAvailabilityEvent : PlayerUiEvent() {
        /**
         * SignInClick is a plain object rather than a data object, so its toString gives the class
         * name plus a hash instead of just the name, though equality still works as for any
         * singleton.
         */
        object SignInClick : WatchAvailabilityEvent()
        data object SubscriptionsClick : WatchAvailabilityEvent()
        data object StartPlayback : WatchAvailabilityEvent()
        data object ReminderClick : WatchAvailabilityEvent()
        class AdultCheckResult(val isAdult: Boolean) : WatchAvailabilityEvent()
        data object EulaAccepted : WatchAvailabilityEvent()
        data class PurchaseClick(val purchasableContent: Purchasable.Content) : WatchAvailabilityEvent()
    }

    sealed class RelatedContentEvent : PlayerUiEvent() {
        data object Expanded : RelatedContentEvent()
        data object Collapsed : RelatedContentEvent()
        class ScrolledToItem(val firstPosition: Int, val lastPosition: Int) : RelatedContentEvent()
        class RelatedContentClick(val content: CardItem) : RelatedContentEvent()
        data object ScrollNearToEnd : RelatedContentEvent()
    }
    /**
     * OrientationChanged sits directly under PlayerUiEvent rather than in a group, so a `when`
     * that matches only the group classes must handle it as its own branch.
     */
    class OrientationChanged(val isLandscape: Boolean) : PlayerUiEvent()
}
