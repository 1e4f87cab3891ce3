package com.talnemex.androidtv.utils

import android.content.res.Resources
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.leanback.R
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView

/**
 * Turns a player state into the dialog shown over blocked playback. The presenter is passed as a
 * function, so it is read when a button is clicked rather than at construction.
 */
class BlockingUiHolderStateResolver(
        private val presenter: () -> PlayerScreen.Presenter?,
        private val router: Router,
        private val poster: BaseImageView,
        private val logo: BaseImageView,
        private val resources: Resources
) {
    /**
     * Only Error and BlockingContent states yield a dialog. Other states, and blocking reasons not
     * listed, return null. Unavailable prefers the reason's own message over the generic text.
     * Reasons with no action get a null positive button text and an empty click handler. Buying
     * passes poster and logo as shared elements to the products screen.
     */
    fun resolveState(state: PlayerScreen.State): DialogState? = when (state) {
        is PlayerScreen.State.Error -> DialogState(
                messageText = resources.getString(state.reason),
                positiveButtonText = resources.getString(R.string.try_again),
                onPositiveButtonClicked = { presenter()?.retryAfterError() }
        )
        is PlayerScreen.State.BlockingContent -> when (val reason = state.reason) {
            is WatchAvailabilityState.WithPurchases.PurchaseRequired ->
                DialogState(
                        messageText = resources.getString(R.string.for_watching_buy),
                        positiveButtonText = resources.getString(R.string.buy),
                        onPositiveButtonClicked = {
                            presenter()?.goToProductsByContent(
                                    router.withSharedElementTransitions(listOf(poster, logo))
                            )
                        }
                )
            is WatchAvailabilityState.WithPurchases.AuthRequired ->
                DialogState(
                        messageText = resources.getString(R.string.authorize_to_watch),
                        positiveButtonText = resources.getString(R.string.sign_in),
                        onPositiveButtonClicked = { router.signIn() }
                )
            is WatchAvailabilityState.Unavailable -> DialogState(
                    messageText = reason.message ?: resources.getString(R.string.content_unavailable),
                    positiveButtonText = null, onPositiveButtonClicked = {}
            )
            is WatchAvailabilityState.AdultCheckRequired ->
                DialogState(
                        messageText = resources.getString(R.string.adult_limitation_video_question, reason.minAge),
                        positiveButtonText = resources.getString(R.string.yes),
                        onPositiveButtonClicked = { router.adultCheck() },
                        negativeButtonText = resources.getString(R.string.no)
                )
            is WatchAvailabilityState.BlockedByAgeRestriction ->
                DialogState(
                        messageText = resources.getString(R.string.adult_limitation_video_message, reason.minAge),
                        positiveButtonText = null, onPositiveButtonClicked = {}
                )
            is WatchAvailabilityState.EulaAcceptanceRequired ->
                DialogState(
                        messageText = resources.getString(R.string.read_license_before_watch),
                        positiveButtonText = resources.getString(R.string.ok),
                        onPositiveButtonClicked = { router.eulaAcceptance() }
                )
            is WatchAvailabilityState.UnpaidSubscription ->
                DialogState(
                        messageText = resources.getString(R.string.hold_subscription_label),
                        positiveButtonText = resources.getString(R.string.go_to_subscriptions),
                        onPositiveButtonClicked = { router.subscriptions() }
                )
            is WatchAvailabilityState.RestrictedForPlatform ->
                DialogState(
                        messageText = resources.getString(R.string.content_available_on, reason.platforms.joinToString()),
                        positiveButtonText = null, onPositiveButtonClicked = {}
                )
            is WatchAvailabilityState.ReadyToWatch ->
                with(reason.pinRequired) {
                    // ReadyToWatch always returns a DialogState. Without a required PIN, every
                    // text is null and the click does nothing. With one, it asks for the PIN
                    // before playing.
                    DialogState(
                            messageText = this.takeIf { it }?.let { resources.getString(R.string.enter_pin_code) },
                            positiveButtonText = this.takeIf { it }?.let { resources.getString(R.string.ok) },
                            onPositiveButtonClicked = this.takeIf { it }?.let { {
                                // If no presenter is available at click time, the click does
                                // nothing.
                                presenter()?.requestPinAndPlay()
                            } } ?: {}
                    )
                }
            else -> null
        }
        else -> null
    }

    /**
     * negativeButtonText stays null unless given, and in resolveState only the adult check sets
     * it.
     */
    data class DialogState(
            val messageText: String?,
            val positiveButtonText: String?,
            val onPositiveButtonClicked: () -> Unit,
            val negativeButtonText: String? = null
    )
}
