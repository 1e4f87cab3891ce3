/*
 * Shows a channel's details screen, with an optional description overlay and a dialog slot shared
 * by subscription and age-confirmation prompts. Both `isDialogVisible` and `dialogState` live
 * here, so the back action, the compose tree and the bottom bar all read the same values. On each
 * start the screen registers the channel as current content, and while visible it may request
 * fullscreen playback and starts watching age restrictions.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.analytics.ResourceType
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.base.WithEulaAcceptance
import com.talnemex.common.content.channels.ChannelDetailsViewModel
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.player.PlayerRequest
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.base.FragmentNavigation
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.CustomDialogState
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.util.ageRestrictionWatcher
import kotlinx.coroutines.flow.map

class ChannelDetailsFragment : ComposeFragment<ChannelDetailsViewModel>(
    ChannelDetailsViewModel::class,
    ChannelDetailsViewModelFactory,
    false,
    true
),
    ISubscribeFragment,
    IEulaAcceptanceFragment {

    /**
     * True while the description overlay is open; the info callback sets it, and both its done
     * callback and the back action clear it.
     */
    private val isDialogVisible = mutableStateOf(false)
    /**
     * Holds the dialog to show, or null for none; the subscription responder and the
     * age-restriction watcher both write here.
     */
    private val dialogState = mutableStateOf<CustomDialogState?>(null)

    init {
        // Back closes the description first, otherwise leaves the screen
        setBackAction {
            when {
                isDialogVisible.value -> isDialogVisible.value = false
                else -> FragmentNavigation.goBack(this)
            }
        }
    }

    /**
     * Both EULA and subscription handling go to the view model itself.
     */
    override val eulaAcceptanceHandler: WithEulaAcceptance
        get() = viewModel

    override val subscribeHandler: ISubscribeHandler
        get() = viewModel

    override fun onViewLifecycleCreated() {
        // Subscription prompts reach the screen only through the responder, which puts them into
        // `dialogState`.
        subscribe(lifecycleOwner = this, dialogStateResponder = { dialogState.value = it })
        startEulaFlows(this)
    }

    @Composable
    override fun ScaffoldDelegate() {
        scaffold(Modifier, true) {}
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Starts as null until the view model emits, so nothing below the `let` runs on the first
        // frame.
        val state = viewModel.stateHandler.state.collectAsState(null).value
        state?.let { playerContentState ->
            LaunchedEffect(key1 = Unit) {
                AnalyticsTracker.track(
                    Analytics.openResource(
                        resourceType = ResourceType.CHANNEL,
                        resourceId = playerContentState.channelDetails.info.slug
                    )
                )
            }
        }

        // Keyed on the dialog state, so it reruns on each change and hides the bottom bar whenever
        // any dialog is present.
        LaunchedEffect(key1 = dialogState.value) {
            router.setBottomBarVisible(dialogState.value == null)
        }

        CustomDialog(dialogState.value) {
            ChannelContent(
                viewModel = viewModel,
                onInfoOpen = { isDialogVisible.value = true },
            )
            // Composed only while the flag is true.
            if (isDialogVisible.value) {
                ChannelOnlyDescription(
                    viewModel = viewModel,
                    onDone = { isDialogVisible.value = false }
                )
            }
        }
    }

    override fun onStart(visible: Boolean) {
        super.onStart(visible)
        // This runs on every start, visible or not, and marks this channel as the current player
        // content.
        findMainActivity()?.playerContentDestinationsWatcher?.setCurrentContent(
            R.id.channelDetails,
            listOf(ContentIdentity.channel(contentId = viewModel.id))
        )
        if (visible) {
            // Playback is requested only when the player is not already ready, which avoids a
            // second request for the same channel; a null related context falls back to `Empty`.
            if (!viewModel.isPlayerReadyToWatch()) {
                val relatedContentContext =
                    viewModel.relatedContentContext ?: RelatedContentContext.Empty
                router.postEvent(
                    PlayerRequest(
                        initialContent = PlayerInitialContent.ByContentIdentity(
                            ContentIdentity.channel(viewModel.id)
                        ),
                        relatedContentContext = relatedContentContext,
                        isFullscreen = true
                    )
                )
            }
            // Availability is mapped out of the state flow, and any age dialog goes into the same
            // `dialogState` slot.
            ageRestrictionWatcher(
                router = this,
                availability = viewModel.stateHandler.state.map { it.availability },
                requestAgeConfirmationFromUser = viewModel,
                onDialogChanged = { dialogState.value = it }
            )
        }
    }

}
