package by.a1.smartphone.util.composables

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel
import by.a1.common.content.base.IRelatedContextViewModel
import by.a1.common.content.base.WithAvailabilityState
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.watchAvailability.IWatchAvailabilityHandler
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.RelatedContentContext
import by.a1.common.player.states.PlayerInitialContent

/**
 * Wraps the nested content in the view model's watch-availability handling. The view model must
 * implement both IWatchAvailabilityHandler and IRelatedContextViewModel, and each state must
 * implement WithContentIdentity; otherwise the casts below throw ClassCastException.
 */
internal class ContentWithNestedViewsBody(
    private val viewModel: ViewModel,
    private val startPlayingContentImmediatelyIfReady: Boolean,
    private val bottomPadding: Dp,
    private val description: @Composable ColumnScope.(WithAvailabilityState) -> Unit,
    private val topContent: @Composable BoxScope.(WithAvailabilityState, Boolean) -> Unit,
    private val isPreviewFoldable: Boolean,
    private val hidePreviewIfNull: Boolean,
    private val isPreviewVisible: Boolean,
    private val onDescriptionClick: () -> Unit,
    private val isDescriptionFoldable: Boolean,
    private val content: @Composable BoxScope.() -> Unit,
) {
    @Composable
    fun ContentWithNestedViewsBody(state: WithAvailabilityState) {

        // Read through a delegate so the overlay's initial content takes the latest state's
        // identity rather than the one captured at first composition.
        val updatedContent by rememberUpdatedState(newValue = state)
        // Starts shown and survives recomposition; only the nested content changes it, through its
        // callback.
        var isAvailabilityButtonShown by remember {
            mutableStateOf(true)
        }

        // The overlay always asks for immediate playback, while the handler gets the constructor
        // flag; a null related context falls back to RelatedContentContext.Empty.
        WatchAvailabilityButtonHandler(
            vm = viewModel as IWatchAvailabilityHandler,
            watchAvailability = state.availability,
            contentIdentity = (state as WithContentIdentity).identity,
            playerOverlayArguments = PlayerOverlayArguments(
                initialContent =
                PlayerInitialContent.ByContentIdentity(contentIdentity = (updatedContent as WithContentIdentity).identity),
                relatedContentContext = (viewModel as IRelatedContextViewModel).relatedContentContext
                    ?: RelatedContentContext.Empty,
                startPlayingContentImmediatelyIfReady = true
            ),
            startPlayingContentImmediatelyIfReady = startPlayingContentImmediatelyIfReady,
            bottomPadding = bottomPadding
        ) {
            ContentWithNestedViewsContent(
                state = state,
                description = description,
                topContent = topContent,
                content = content,
                isPreviewFoldable = isPreviewFoldable,
                hidePreviewIfNull = hidePreviewIfNull,
                isPreviewVisible = isPreviewVisible,
                onDescriptionClick = onDescriptionClick,
                isDescriptionFoldable = isDescriptionFoldable,
                isAvailabilityButtonShown = isAvailabilityButtonShown,
                onAvailabilityButtonShownChange = { isAvailabilityButtonShown = it }
            )
        }
    }
}
