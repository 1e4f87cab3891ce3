/*
 * Shows a channel's details screen in Compose and keeps it in step with the app-wide player
 * overlay. The view model is built from navigation arguments and serves as both the subscription
 * and the EULA handler. Its subscription flows and the age-restriction watcher all write into one
 * dialog state, and the overlay is hidden while that dialog is shown. On resume, autoplay opens
 * the overlay for this channel at most once per fragment instance.
 */
package by.a1.smartphone.screens.channelDetails

import android.os.Bundle
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.LifecycleResumeEffect
import by.a1.common.content.ContentIdentity
import by.a1.common.content.channels.ChannelDetailsViewModel
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.base.WithEulaAcceptance
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.RelatedContentContext
import by.a1.common.player.states.PlayerInitialContent
import by.a1.common.utils.dialog.CustomDialog
import by.a1.common.utils.dialog.DialogUiState
import by.a1.smartphone.R
import by.a1.smartphone.screens.auth.signup.EulaBottomSheetDialogFragment
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.payments.base.ISubscribeFragment
import by.a1.smartphone.screens.playerNew.state.MinimizableState
import by.a1.smartphone.util.ageRestrictionWatcher
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.ResourceType
import com.talnemex.analytics.eventPageOpened
import toothpick.ktp.KTP

class ChannelDetailsFragment : ComposeFragment<ChannelDetailsViewModel>(
    ChannelDetailsViewModel::class, { _, args ->
        val argumentses = ChannelDetailsFragmentArgs.fromBundle(args)
        ChannelDetailsViewModel(
            KTP.openRootScope(),
            argumentses.id,
            argumentses.autoplay,
            argumentses.relatedContext,
        )
    }, false, true
), ISubscribeFragment, IEulaAcceptanceFragment {

    // Both interfaces return the same view model, so subscription and EULA handling act on one
    // object.
    override val subscribeHandler: ISubscribeHandler
        get() = data
    override val eulaViewModel: WithEulaAcceptance
        get() = data

    // While true, the description view is drawn over the channel screen; a back press or the
    // description's own back action clears it.
    private var onlyChannelDescription by mutableStateOf(false)

    private val dialogState = mutableStateOf<DialogUiState?>(null)
    // Stops autoplay from reopening the overlay on later resumes; it is not saved, so a new
    // fragment instance starts at false.
    private var hasStartedPlayer by mutableStateOf(false)

    init {
        // Checks run in order: close the description first, then minimize an expanded overlay that
        // is playing this channel, and otherwise navigate back.
        onBackPressed = {
            when {
                onlyChannelDescription -> onlyChannelDescription = false
                isCurrentChannelPlaying() -> {
                    val miniPlayerState =
                        activity?.overlayPlayerState?.value?.minimizableState

                    val isFullScreen = miniPlayerState is MinimizableState.Shown.Expanded

                    // Any other shown state, or an overlay with no content, leads to plain back
                    // navigation.
                    if (isFullScreen && activity?.overlayPlayerState?.value?.playerContent != null) {
                        activity?.minimizePlayerEvent?.tryEmit(Unit)
                    } else {
                        goBack()
                    }
                }

                else -> goBack()
            }
        }
    }

    override fun onViewLifecycleCreated() {
        // The last dialog written to dialogState replaces any earlier one.
        collectSubscribeFlows({
            dialogState.value = it
        })

        collectEulaFlows()
    }

    override fun onStart(isFirstTime: Boolean) {
        super.onStart(isFirstTime)
        // This runs on every start, so the destination watcher ties this screen to the channel's
        // content identity again after each return.
        activity?.playerContentDestinationsWatcher?.registerCurrentDestinationWithContent(
            R.id.destinationChannelDetails,
            listOf(ContentIdentity.channel(data.id))
        )

        // The watcher is attached only on the first start, so later starts do not add another one.
        if (isFirstTime) {
            ageRestrictionWatcher(
                data.observeWatchAvailabilityState(), data
            ) {
                dialogState.value = it
            }
        }
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The starting value comes from the handler's current state, so the first frame can
        // already show loaded data.
        val state by data.stateHandler.contentFlow.collectAsState(data.stateHandler.state.value.getData())

        LaunchedEffect(Unit) {
            data.stateHandler.collectStateIfNeeded()
        }
        state?.run {
            // Keyed on the slug, so the page-opened event is sent once and again only if the slug
            // changes.
            LaunchedEffect(channelDetails.info.slug) {
                Analytics.sendEvent(
                    eventPageOpened(
                        ResourceType.CHANNEL,
                        channelDetails.info.slug
                    )
                )
            }
        }

        // Hide the player overlay while a dialog is shown
        LaunchedEffect(dialogState.value) {
            // The overlay is visible only when no dialog is set.
            router.setPlayerOverlayVisibility(dialogState.value == null)
        }

        CustomDialog(state = dialogState.value) {
            Channel(
                data = data,
                onClickDescription = { onlyChannelDescription = true })
            // The description is drawn after Channel, so it sits on top of it.
            if (onlyChannelDescription)
                ChannelOnlyDescription(
                    data = data,
                    goBack = { onlyChannelDescription = false })
        }

        LifecycleResumeEffect(Unit) {
            // For example, with autoplay on, the first resume with another channel or nothing
            // playing opens the overlay; coming back later skips it because hasStartedPlayer is
            // true.
            if (data.autoplay && !hasStartedPlayer && !isCurrentChannelPlaying()) {
                hasStartedPlayer = true
                val arguments = PlayerOverlayArguments(
                    initialContent = PlayerInitialContent.ByContentIdentity(ContentIdentity.channel(data.id)),
                    relatedContentContext = data.relatedContentContext
                        ?: RelatedContentContext.Empty,
                    autoplay = true,
                )
                router.showPlayerOverlay(arguments)
            }
            // There is nothing to undo on pause.
            onPauseOrDispose { }
        }
    }

    @Composable
    override fun ScaffoldDelegate() {
        Scaffold(
            Modifier,
            isTopBarFloating = true,
        )
    }

    private fun isCurrentChannelPlaying(): Boolean {
        // Returns false when there is no activity or overlay state, when the overlay is hidden, or
        // when it has no content.
        val overlayState = activity?.overlayPlayerState?.value ?: return false
        if (overlayState.minimizableState is MinimizableState.Hidden) return false
        val contentId = overlayState.playerContent?.contentIdentity ?: return false
        return contentId == ContentIdentity.channel(data.id)
    }
}
