package by.a1.androidTv.screens.player

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.Loading
import by.a1.androidTv.screens.base.views.EulaDialog
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.base.views.NotificationDialog
import by.a1.androidTv.screens.base.views.PurchaseRequiredDialog
import by.a1.androidTv.screens.base.views.SignInRequiredDialog
import by.a1.androidTv.screens.base.views.SubscriptionsDialog
import by.a1.androidTv.screens.pinCode.RunWithPinCheck
import by.a1.common.api.UserInfo
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.features.player.PlayerUiEvent
import by.a1.common.player.states.PlayerControllerState
import by.a1.common.users.security.PinManager
import com.talnemex.libmediaplayercommon.speed.PlaybackSpeed
import com.talnemex.libmediaplayercommon.speed.SpeedPlaybackHelper
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Shows at most one dialog or loader for the current watch state. Nothing is drawn unless playback
 * is blocking or the state is ReadyToWatch, and nothing is drawn after the user has dismissed it.
 */
@Composable
private fun BoxScope.HandleState(
    content: PlayableContent,
    state: WatchAvailabilityState,
    model: PlayerViewModel,
    isDialogDismissed: MutableState<Boolean>,
    isEulaAccepted: MutableState<Boolean>,
    playback: PlayerControllerState.Playback?,
    isSpeedDialogShown: MutableState<Boolean>,
    infoDialogText: MutableState<String?>,
    isDetailsDialogShown: MutableState<Boolean>,
    identity: ContentIdentity,
    blockingType: PlayerControllerState.BlockingType,
    isBlocking: Boolean,
) {
    // Collected before the early returns, so the subscription stays active even on compositions
    // that draw nothing.
    val isIptvSupportedState = model.isIptvSupported().collectAsStateWithLifecycle()
    // Keyed on the state holder so every dialog gets the same lambda across recompositions.
    // Setting the flag hides every branch below until the caller resets it.
    val onDismiss = remember(isDialogDismissed) {
        { isDialogDismissed.value = true }
    }
    // Any state other than ReadyToWatch is shown only while blocking. Without blocking, the
    // function returns whether or not a dialog was dismissed.
    if (isBlocking || state is WatchAvailabilityState.ReadyToWatch) {
        if (isDialogDismissed.value) return
    } else {
        return
    }
    Box(
        Modifier
            .align(Alignment.Center)
    ) {
        // The first matching branch wins, so order matters. A state-specific branch above (for
        // example AdultCheckRequired) takes priority over a PlaybackError or TooManyStreams
        // blocking type.
        when {
            state is WatchAvailabilityState.AdultCheckRequired -> {
                val userInfo = UserInfo
                // A kid profile or parental control requires a PIN. A null profile or account
                // counts as false and falls through to the plain confirmation.
                if (userInfo.profile?.isSetAsKid == true || userInfo.account?.parentalControlEnabled == true) {
                    RunWithPinCheck(
                        onDismiss = onDismiss,
                        onSuccess = {
                            model.onWatchAvailabilityEvent(
                                PlayerUiEvent.WatchAvailabilityEvent.AdultCheckResult(
                                    isAdult = true,
                                ),
                            )
                        },
                        pinCheckReason = PinManager.PinCheckReason.AgeRestrictionForKid,
                    )
                } else {
                    NotificationDialog(
                        okClicked = {
                            model.onWatchAvailabilityEvent(
                                PlayerUiEvent.WatchAvailabilityEvent.AdultCheckResult(
                                    isAdult = true,
                                ),
                            )
                        },
                        cancelClicked = onDismiss,
                        backPressed = onDismiss,
                        info = stringResource(
                            R.string.adult_limitation_video_question,
                            integerResource(R.integer.adult_min_age),
                        ),
                    )
                }
            }

            state is WatchAvailabilityState.AuthRequired -> {
                // One flag drives both the country-restriction notice and the extended check.
                val isIptvSupported = isIptvSupportedState.value
                SignInRequiredDialog(
                    showCountryRestriction = isIptvSupported,
                    okClicked = onDismiss,
                    buySubClicked = { model.reloadPlayerContent() },
                    isVodContentType = true,
                    extendedCheckNeeded = isIptvSupported,
                )
            }

            state is WatchAvailabilityState.BlockedByAgeRestriction -> {
                NotificationDialog(
                    info = stringResource(R.string.age_restricted_content),
                    okText = stringResource(R.string.ok),
                    okClicked = onDismiss,
                    backPressed = onDismiss,
                )
            }

            // Retry reloads the content instead of dismissing. Only back closes this dialog.
            state is WatchAvailabilityState.Error || blockingType == PlayerControllerState.BlockingType.PlaybackError -> {
                NotificationDialog(
                    okText = stringResource(R.string.try_again),
                    info = stringResource(R.string.playback_error),
                    okClicked = { model.reloadPlayerContent() },
                    backPressed = onDismiss,
                )
            }

            blockingType == PlayerControllerState.BlockingType.TooManyStreams -> {
                NotificationDialog(
                    info = stringResource(R.string.concurrent_views_limit_reached),
                    okText = stringResource(R.string.ok),
                    okClicked = onDismiss,
                    backPressed = onDismiss,
                )
            }

            state is WatchAvailabilityState.EulaAcceptanceRequired -> {
                val authConfig = model.configRepository.authConfig
                EulaDialog(
                    isEulaAccepted = isEulaAccepted,
                    confirm = {
                        model.onWatchAvailabilityEvent(PlayerUiEvent.WatchAvailabilityEvent.EulaAccepted)
                    },
                    cancel = onDismiss,
                    authConfig = authConfig,
                )
            }

            state is WatchAvailabilityState.NotReleased -> {
                // Day and full month name with no year, in the device locale. For example, 5 March
                // in an English locale.
                val format = SimpleDateFormat("d MMMM", Locale.getDefault())
                NotificationDialog(
                    info = stringResource(
                        R.string.will_be_released_at, format.format(
                        state.releaseDate,
                    )),
                    okText = stringResource(R.string.ok),
                    okClicked = onDismiss,
                    backPressed = onDismiss,
                )
            }

            state is WatchAvailabilityState.PurchaseRequired -> {
                // With no products there is nothing to offer, so a generic error is shown instead
                // of an empty purchase dialog.
                if (state.content.products.isEmpty()) {
                    NotificationDialog(
                        info = stringResource(R.string.something_wrong),
                        okText = stringResource(R.string.close),
                        okClicked = onDismiss,
                        backPressed = onDismiss,
                    )
                } else {
                    PurchaseRequiredDialog(
                        products = state.content.products,
                        onClose = onDismiss,
                        buyOptionChosen = { model.reloadPlayerContent() },
                    )
                }

            }

            state is WatchAvailabilityState.UnpaidSubscription -> {
                SubscriptionsDialog(
                    onClose = onDismiss,
                    buySubClicked = { model.reloadPlayerContent() },
                    message = stringResource(R.string.go_to_subscriptions),
                    subscriptionLabel = stringResource(R.string.hold_subscription_label),
                )
            }

            state is WatchAvailabilityState.RestrictedForPlatform -> {
                // Uses the default ", " separator. For example, two platforms A and B give "A, B".
                val platformList = state.platforms.joinToString()
                NotificationDialog(
                    info = stringResource(R.string.content_available_on, platformList),
                    okText = stringResource(R.string.ok),
                    okClicked = onDismiss,
                    backPressed = onDismiss,
                )
            }

            state is WatchAvailabilityState.RestrictedByGeo -> {
                NotificationDialog(
                    info = stringResource(R.string.unavailable_in_your_country),
                    okText = stringResource(R.string.ok),
                    okClicked = onDismiss,
                    backPressed = onDismiss,
                )
            }

            state is WatchAvailabilityState.Unavailable -> {
                NotificationDialog(
                    info = stringResource(R.string.content_unavailable),
                    okText = stringResource(R.string.ok),
                    okClicked = onDismiss,
                    backPressed = onDismiss,
                )
            }

            // Extra dialogs appear only once playback exists. With null playback nothing is shown.
            // Priority is speed, then info text, then details.
            state is WatchAvailabilityState.ReadyToWatch -> {
                when {
                    playback != null -> {
                        when {
                            isSpeedDialogShown.value -> {
                                val isChannel = playback.contentWithAvailability.playableContentInfo?.content?.isChannel == true
                                val speedList = SpeedPlaybackHelper.speedList.collectAsStateWithLifecycle()
                                // Captured once when the speed dialog enters composition, so later
                                // speed list updates do not overwrite the user's choice. If no
                                // entry is selected or the list is empty, it falls back to
                                // SPEED_1_0.
                                val selectedSpeed = remember {
                                    mutableStateOf(
                                        speedList.value.firstOrNull { it.isSelected }?.speed
                                            ?: PlaybackSpeed.SPEED_1_0,
                                    )
                                }
                                // Always starts at SPEED_1_0, independent of the current
                                // selection.
                                val changedSpeed = remember {
                                    mutableStateOf(PlaybackSpeed.SPEED_1_0)
                                }
                                // Closing the dialog applies the selected speed
                                val closeSpeedDialog = {
                                    isSpeedDialogShown.value = false
                                    SpeedPlaybackHelper.changeSelectedSpeed(selectedSpeed.value)
                                }
                                FullScreenDialog(
                                    onClose = closeSpeedDialog,
                                ) {
                                    SpeedDialogContent(
                                        isChannel = isChannel,
                                        playback = playback,
                                        selectedSpeed = selectedSpeed,
                                        changedSpeed = changedSpeed,
                                        onClose = closeSpeedDialog,
                                        model = model,
                                        isSpeedDialogShown = isSpeedDialogShown,
                                        speedList = speedList,
                                    )
                                }
                            }

                            // Setting the text back to null is what closes this dialog.
                            infoDialogText.value != null -> {
                                FullScreenDialog(
                                    onClose = { infoDialogText.value = null },
                                ) {
                                    TextDialogContent(infoDialogText, identity)
                                }
                            }

                            isDetailsDialogShown.value -> {
                                FullScreenDialog(
                                    onClose = { isDetailsDialogShown.value = false },
                                ) {
                                    DetailsDialogContent(model, identity)
                                }
                            }
                        }
                    }
                }
            }

            // Reached only while blocking, because non-ready states return early otherwise.
            state is WatchAvailabilityState.Loading ||
            state is WatchAvailabilityState.LoadingBeforeAgeCheck -> {
                Loading()
            }
        }
    }
}
