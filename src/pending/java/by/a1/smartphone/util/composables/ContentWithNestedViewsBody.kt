/*
 * Renders a content detail body: a preview block, an optional description block and the main
 * content stacked through NestedViews, with an optional top layer drawn over them. invoke builds
 * the block list and derives TopContent's collapsed flag from the first block's fraction. The
 * ContentWithNestedViewsBody method instead wraps ContentWithNestedViewsContent in a
 * WatchAvailabilityButtonHandler tied to the view model. Both paths read the same constructor
 * flags, and both cast state and viewModel to interfaces, so these must implement them.
 */
package by.a1.smartphone.util.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.accessability.isReadyToWatch
import by.a1.common.content.base.WithAvailabilityState
import by.a1.common.content.base.WithPreview
import by.a1.common.features.player.PlayerUiEvent
import by.a1.common.features.player.PlayerUiEvent.WatchAvailabilityEvent
import by.a1.common.ui.content.LocalStatusBarHeightDp
import by.a1.common.ui.content.OverlayForRolledUpPreview
import by.a1.common.ui.content.PreviewWithOverlay
import by.a1.common.ui.content.ToolbarHeight
import by.a1.smartphone.composable.views.NestedBlockState
import by.a1.smartphone.composable.views.NestedViews
import by.a1.smartphone.composable.views.rememberNestedViewsState
import by.a1.smartphone.screens.base.LocalHasToolbar
import by.a1.smartphone.screens.playerNew.components.overlay.AccessibilityOverlay
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import by.a1.common.content.base.IRelatedContextViewModel
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.watchAvailability.IWatchAvailabilityHandler
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.RelatedContentContext
import by.a1.common.player.states.PlayerInitialContent

/**
 * Holds two sets of slot lambdas: the capitalized Description, TopContent and Content feed invoke,
 * while the lowercase description, topContent and content feed the ContentWithNestedViewsBody
 * method. isCollapsed is a MutableState owned by the caller and passed through to the description
 * block.
 */
class ContentWithNestedViewsBody(
    private val Description: (@Composable (
        state: WithAvailabilityState,
        isAtStart: Boolean,
    ) -> Unit)?,
    private val TopContent: (@Composable BoxScope.(
        state: WithAvailabilityState,
        isCollapsed: Boolean,
    ) -> Unit)?,
    private val state: WithAvailabilityState,
    private val isPreviewFoldable: Boolean,
    private val hidePreviewIfNull: Boolean,
    private val isPreviewVisible: Boolean,
    private val onDescriptionClick: () -> Unit,
    private val isDescriptionFoldable: Boolean,
    private val isCollapsed: MutableState<Boolean>,
    private val Content: @Composable (state: WithAvailabilityState) -> Unit,
    private val viewModel: ViewModel,
    private val startPlayingContentImmediatelyIfReady: Boolean,
    private val bottomPadding: Dp,
    private val description: @Composable ColumnScope.(WithAvailabilityState) -> Unit,
    private val topContent: @Composable BoxScope.(WithAvailabilityState, Boolean) -> Unit,
    private val content: @Composable BoxScope.() -> Unit,
) {

    @Composable
    operator fun invoke(contentScope: BoxScope) {
        // Remembered so block fractions persist across recompositions; scopes[0] below reads the
        // first block, which is always the preview.
        val states = rememberNestedViewsState()
        // listOfNotNull drops the description entry when Description is null, so NestedViews
        // receives one block (preview) or two (preview, then description); Content is passed
        // separately as the content slot.
        NestedViews(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight(),
            states = states,
            blocks = listOfNotNull<@Composable NestedBlockState.() -> Unit>(
                {
                    val statusBarHeightDp = LocalStatusBarHeightDp.current
                    // Adds the toolbar height to the status bar height in dp; for example a 24 dp
                    // status bar with a toolbar height of 56 gives 80 dp.
                    val backgroundHeight = Dp(statusBarHeightDp.value + ToolbarHeight)
                    Box(
                        modifier = if (isPreviewFoldable) {
                                // With a toolbar the minimum is 0; otherwise it is the background
                                // height in pixels, so 80 dp at density 2.0 rounds to 160 px.
                                val min = if (LocalHasToolbar.current) 0
                                else {
                                    val density = LocalDensity.current
                                    density.run { backgroundHeight.roundToPx() }
                                }
                                Modifier.minFoldedHeight(
                                    min = min,
                                )
                            } else {
                                // In this branch isPreviewFoldable is always false, so this passes
                                // false.
                                Modifier.isFoldable(isPreviewFoldable)
                            },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // state must implement WithPreview or this cast throws ClassCastException;
                        // the overlay offset comes from the enclosing NestedBlockState receiver's
                        // fraction.
                        PreviewWithOverlay(
                            previewImage = (state as WithPreview).preview,
                            hideImage = hidePreviewIfNull,
                            showImage = isPreviewVisible,
                        ) {
                            OverlayForRolledUpPreview(
                                offset = this@listOfNotNull.fraction,
                            )
                        }

                        val availability = LocalWatchAvailability.current
                        val callbacks = LocalWatchAvailabilityCallbacks.current
                        // The overlay shows only when availability is known and not ready, not in
                        // either loading state, and callbacks exist; a null availability makes the
                        // left side null, which is not false, so nothing is drawn.
                        if (availability?.isReadyToWatch() == false
                            && availability !is WatchAvailabilityState.Loading
                            && availability !is WatchAvailabilityState.LoadingBeforeAgeCheck
                            && callbacks != null
                        ) {
                            AccessibilityOverlay(
                                watchAvailabilityState = availability,
                                onEvent = remember(callbacks, availability) {
                                    fun(event: PlayerUiEvent.WatchAvailabilityEvent) {
                                        // Sign-in and subscription clicks both go to onClick with
                                        // the current availability, purchase clicks pass the
                                        // event's content, and AdultCheckResult is ignored.
                                        when (event) {
                                            is PlayerUiEvent.WatchAvailabilityEvent.StartPlayback -> {
                                                callbacks.onPlay()
                                            }

                                            is WatchAvailabilityEvent.SignInClick -> {
                                                callbacks.onClick(availability)
                                            }

                                            is WatchAvailabilityEvent.SubscriptionsClick -> {
                                                callbacks.onClick(availability)
                                            }

                                            is WatchAvailabilityEvent.PurchaseClick -> {
                                                callbacks.onPurchaseRequired(event.purchasableContent)
                                            }

                                            is WatchAvailabilityEvent.EulaAccepted -> {
                                                // Forwards the sentence only when the captured
                                                // availability is EulaAcceptanceRequired; in any
                                                // other state the event is dropped.
                                                if (availability is WatchAvailabilityState.EulaAcceptanceRequired) {
                                                    callbacks.onEulaAcceptanceRequired(availability.sentence)
                                                }
                                            }

                                            is WatchAvailabilityEvent.AdultCheckResult -> {}
                                        }
                                    }
                                },
                                showContainer = true,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(16f / 9f),
                            )
                        }
                    }
                },
                if (Description != null) {
                    {
                        // Description is smart-cast to non-null here because it is a private val
                        // checked just above.
                        ContentWithNestedViewsDescription(
                            onDescriptionClick = onDescriptionClick,
                            isDescriptionFoldable = isDescriptionFoldable,
                            isCollapsed = isCollapsed,
                            Description = Description,
                            state = state,
                        )
                    }
                } else {
                    null
                },
            ),
            content = {
                Content(state)
            },
        )
        // Emitted after NestedViews in the caller's BoxScope, so it is placed over it. The
        // collapsed flag turns true as soon as the preview block's fraction exceeds 0: 0f gives
        // false, 0.01f gives true. Nothing is drawn when TopContent is null.
        TopContent?.invoke(
            contentScope,
            state,
            states.scopes[0].fraction > 0f,
        )
    }

    /**
     * The state parameter shadows the class field, so every use of state inside refers to the
     * argument.
     */
    @Composable
    fun ContentWithNestedViewsBody(state: WithAvailabilityState) {

        // Tracks the latest state so the overlay arguments read the current identity.
        val updatedContent by rememberUpdatedState(newValue = state)
        // Starts true and changes only through the setter handed to ContentWithNestedViewsContent.
        var isAvailabilityButtonShown by remember {
            mutableStateOf(true)
        }

        // viewModel must implement IWatchAvailabilityHandler and IRelatedContextViewModel, and
        // state must implement WithContentIdentity, or these casts throw. A null
        // relatedContentContext falls back to RelatedContentContext.Empty. The overlay arguments
        // always request immediate start, while the handler's own flag comes from the constructor.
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
            // Receives the lowercase slot lambdas, the shared flags, and the button visibility
            // value with its setter.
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
