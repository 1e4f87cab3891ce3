package by.a1.smartphone.util.composables

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import by.a1.common.composable.Dimens
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.ui.watchAvailability.BoxWithWatchAvailabilityButton
import by.a1.common.ui.watchAvailability.getActionType
import by.a1.smartphone.screens.WatchAvailabilityCallbacks

/**
 * Holds State objects rather than plain values, so reading them in invoke makes the button
 * recompose when availability or visibility changes.
 */
internal class WatchAvailabilityButtonContent(
    private val updatedAvailability: State<WatchAvailabilityState?>,
    private val contentIdentity: ContentIdentity,
    private val watchAvailabilityCallbacks: WatchAvailabilityCallbacks,
    private val isChromecastPlaying: Boolean,
    private val watchedBefore: Boolean,
    private val bottomPadding: Dp,
    private val isAvailabilityButtonShown: State<Boolean>,
    private val content: @Composable (BoxScope.() -> Unit)
) {

    @Composable
    operator fun invoke() {
        val availability = updatedAvailability.value
        val actionType = contentIdentity.type.getActionType()
        val isButtonShown = isAvailabilityButtonShown.value
        // The outer padding grows while Chromecast is playing, 60dp against 30dp; the
        // constructor's bottomPadding goes to bottomButtonPadding instead.
        BoxWithWatchAvailabilityButton(
            state = availability,
            actionType = actionType,
            onWatchAvailabilityButtonClick = watchAvailabilityCallbacks::onClick,
            showButton = isButtonShown,
            watchedBefore = watchedBefore,
            bottomPadding = if (isChromecastPlaying) Dimens.dimen60dp else Dimens.dimen30dp,
            padding = bottomPadding,
            content = { content() }
        )
    }
}
