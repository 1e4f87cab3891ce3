package by.a1.smartphone.util.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel
import by.a1.common.content.base.IRelatedContextViewModel
import by.a1.common.content.base.WithAvailabilityState
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.base.WithPreview
import by.a1.common.content.watchAvailability.IWatchAvailabilityHandler
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.RelatedContentContext
import by.a1.common.player.states.PlayerInitialContent
import by.a1.common.ui.content.PreviewWithOverlay

/**
 * The loaded page of [ContentWithNestedViews]: the banner preview, the top content and the page
 * content in one column, under the watch availability button and warning of the content; the back
 * content is drawn on top.
 */
@Composable
fun <State, ContentVM> ContentWithNestedViewsContent(
    model: ContentVM,
    showPlayer: Boolean,
    padding: Dp,
    topContent: (@Composable (State, Boolean) -> Unit)?,
    bottomContent: (() -> Unit)?,
    showDescription: Boolean,
    showBanner: Boolean,
    showTitle: Boolean,
    onBack: (@Composable androidx.compose.foundation.layout.BoxScope.(State, Boolean) -> Unit)?,
    showFooter: Boolean,
    content: @Composable (State) -> Unit,
    pageState: State,
) where State : WithAvailabilityState,
        State : WithContentIdentity,
        State : WithPreview,
        ContentVM : ViewModel,
        ContentVM : IWatchAvailabilityHandler,
        ContentVM : IRelatedContextViewModel {
    WatchAvailabilityButtonHandler(
        vm = model,
        state = pageState.availability,
        contentIdentity = pageState.identity,
        startPlayingContentImmediatelyIfReady = showPlayer,
        arguments = PlayerOverlayArguments(
            initialContent = PlayerInitialContent.ByContentIdentity(pageState.identity),
            relatedContentContext = model.relatedContentContext ?: RelatedContentContext.Empty,
            autoplay = true,
        ),
        padding = padding,
    ) {
        WatchAvailabilityWarningHandler(model, pageState.availability) {
            Column(Modifier.fillMaxSize()) {
                if (showBanner) {
                    PreviewWithOverlay(pageState.preview)
                }
                topContent?.invoke(pageState, false)
                content(pageState)
            }
            Box(Modifier.align(Alignment.TopStart)) {
                onBack?.invoke(this, pageState, false)
            }
        }
    }
}
