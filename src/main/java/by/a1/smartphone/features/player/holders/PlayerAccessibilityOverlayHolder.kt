/*
 * Renders a player overlay that explains whether content can be watched, and turns taps on its
 * buttons into WatchAvailabilityEvent callbacks. update shows or hides the root, redraws the
 * message, buttons, logo, loading indicator and reminder from the given state, then stores that
 * state. The click listeners set up in init read the stored state to choose which event, if any,
 * to send. Redrawing is skipped when the new state equals the stored one. hide clears the stored
 * state, so until the next update every listener except the play button sends nothing.
 */
package by.a1.smartphone.features.player.holders

import android.text.method.LinkMovementMethod
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.accessability.isLoading
import by.a1.common.content.events.EventType
import by.a1.common.features.player.PlayerUiEvent
import by.a1.smartphone.R
import by.a1.smartphone.databinding.PlayerAccessibilityOverlayBinding
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setTextResOrHide

class PlayerAccessibilityOverlayHolder(
    binding: PlayerAccessibilityOverlayBinding,
    private val onWatchAvailabilityEvent: (PlayerUiEvent.WatchAvailabilityEvent) -> Unit
) {
    /**
     * Last state passed to update, or null before the first update and after hide. Both the click
     * listeners and the redraw check in updateAvailability read it.
     */
    private var lastWatchAvailabilityState: WatchAvailabilityState? = null

    private val accessibilityRoot = binding.accessibilityOverlayRoot
    private val message = binding.message
    private val positiveButton = binding.positiveButton
    private val negativeButton = binding.negativeButton
    private val platformRestrictionLogo = binding.platformRestrictionLogo
    private val loadingIndicator = binding.loadingIndicator
    private val playButton = binding.playButton
    private val reminderButton = binding.reminderButton
    private val reminderText = binding.reminderText

    init {
        // Lets link spans in the message, such as those in an EULA sentence, respond to taps.
        message.movementMethod = LinkMovementMethod.getInstance()

        // Sends StartPlayback without checking the stored state; updateAvailability shows this
        // button only for ReadyToWatch.
        playButton.setOnClickListener {
            onWatchAvailabilityEvent(PlayerUiEvent.WatchAvailabilityEvent.StartPlayback)
        }

        reminderButton.setOnClickListener {
            if (lastWatchAvailabilityState is WatchAvailabilityState.NotReleased) {
                onWatchAvailabilityEvent(PlayerUiEvent.WatchAvailabilityEvent.ReminderClick)
            }
        }

        negativeButton.setOnClickListener {
            if (lastWatchAvailabilityState is WatchAvailabilityState.AdultCheckRequired) {
                onWatchAvailabilityEvent(PlayerUiEvent.WatchAvailabilityEvent.AdultCheckResult(false))
            }
        }

        positiveButton.setOnClickListener {
            // Maps the stored state to its positive action. For example, PurchaseRequired passes
            // its content into PurchaseClick, and AdultCheckRequired answers true. Any other
            // state, or null after hide, produces no event.
            val event = when (val state = lastWatchAvailabilityState) {
                is WatchAvailabilityState.AuthRequired -> PlayerUiEvent.WatchAvailabilityEvent.SignInClick
                is WatchAvailabilityState.PurchaseRequired -> PlayerUiEvent.WatchAvailabilityEvent.PurchaseClick(state.content)
                is WatchAvailabilityState.UnpaidSubscription -> PlayerUiEvent.WatchAvailabilityEvent.SubscriptionsClick
                is WatchAvailabilityState.AdultCheckRequired -> PlayerUiEvent.WatchAvailabilityEvent.AdultCheckResult(true)
                is WatchAvailabilityState.EulaAcceptanceRequired -> PlayerUiEvent.WatchAvailabilityEvent.EulaAccepted
                else -> null
            }
            event?.let { onWatchAvailabilityEvent(it) }
        }
    }

    private fun updateVisibility(isExpanded: Boolean) {
        accessibilityRoot.isVisible = isExpanded
    }

    fun update(watchAvailability: WatchAvailabilityState, isExpanded: Boolean) {
        updateVisibility(isExpanded)
        // Order matters here: updateAvailability compares the new state with the stored one, so it
        // must run before the new state is stored. Otherwise the two would always be equal and the
        // redraw would be skipped.
        updateAvailability(watchAvailability)
        lastWatchAvailabilityState = watchAvailability
    }

    /**
     * Hides the overlay and forgets the state, so a later update with the same state redraws
     * fully.
     */
    fun hide() {
        accessibilityRoot.visibility = View.GONE
        lastWatchAvailabilityState = null
    }

    /**
     * Shows the reminder button with the given icon and sets its caption through setTextResOrHide.
     */
    private fun setReminderRes(@DrawableRes image: Int, @StringRes text: Int) {
        reminderButton.apply {
            setImageResource(image)
            visibility = View.VISIBLE
        }
        reminderText.setTextResOrHide(text)
    }

    private fun updateAvailability(availabilityState: WatchAvailabilityState) {
        // Views are rewritten only when the state differs, by equals, from the stored one. Root
        // visibility is set separately in update, so it still changes when this check returns
        // early.
        if (lastWatchAvailabilityState == availabilityState) return

        loadingIndicator.isVisible = availabilityState.isLoading
        platformRestrictionLogo.isVisible = availabilityState is WatchAvailabilityState.RestrictedForPlatform

        negativeButton.setTextResOrHide(findNegativeButtonTextRes(availabilityState))
        positiveButton.setTextResOrHide(findPositiveButtonTextRes(availabilityState))
        message.setTextOrHide(findMessageText(availabilityState))

        playButton.isVisible = availabilityState is WatchAvailabilityState.ReadyToWatch

        // For NotReleased, the reminder follows the event type. FUTURE shows the off icon with an
        // add caption, FUTURE_WITH_REMINDER shows the on icon with a delete caption, and any other
        // type hides both views. Other states leave the reminder views as they are.
        when (availabilityState) {
            is WatchAvailabilityState.NotReleased -> when (availabilityState.programEventItem!!.type) {
                EventType.FUTURE -> setReminderRes(R.drawable.ic_reminder_off, R.string.reminder_add)
                EventType.FUTURE_WITH_REMINDER -> setReminderRes(R.drawable.ic_reminder_on, R.string.reminder_delete)
                else -> {
                    reminderText.isVisible = false
                    reminderButton.isVisible = false
                }
            }
            else -> Unit
        }
    }

    /**
     * Picks the message for the state. Most texts come from resources, some with minAge filled in
     * as a format argument. Unavailable uses its own message, and unlisted states get null. For
     * RestrictedForPlatform, joinToString's default ", " separator turns platforms P and Q into
     * the argument "P, Q".
     */
    private fun findMessageText(
        state: WatchAvailabilityState
    ): CharSequence? = when (state) {
        is WatchAvailabilityState.AuthRequired -> getString(R.string.authorize_to_watch)

        is WatchAvailabilityState.AdultCheckRequired ->
            getString(R.string.adult_limitation_video_question, state.minAge)

        is WatchAvailabilityState.BlockedByAgeRestriction ->
            getString(R.string.adult_limitation_video_message, state.minAge)

        is WatchAvailabilityState.EulaAcceptanceRequired ->
            state.sentence.buildSentenceText(accessibilityRoot.context)

        is WatchAvailabilityState.UnpaidSubscription -> getString(R.string.hold_subscription_label)

        is WatchAvailabilityState.PurchaseRequired -> getString(R.string.for_watching_subscribe)

        is WatchAvailabilityState.RestrictedForPlatform ->
            getString(R.string.content_available_on, state.platforms.joinToString())

        is WatchAvailabilityState.Unavailable -> state.message

        else -> null
    }

    /**
     * Returns a label only for states whose class is in statesWithOptionButtons. With that list
     * holding only EulaAcceptanceRequired, such a state yields R.string.accept, or null while it
     * is loading.
     */
    private fun findPositiveButtonTextRes(
        state: WatchAvailabilityState
    ): Int? {
        /**
         * States for showing option buttons
         */
        if (statesWithOptionButtons.none { it.isInstance(state) }) return null

        // Substituting null for a loading state sends it to the else branch, so no positive label
        // is chosen while loading.
        return when (if (state.isLoading) null else state) {
            is WatchAvailabilityState.AuthRequired -> R.string.sign_in
            is WatchAvailabilityState.PurchaseRequired -> R.string.label_continue
            is WatchAvailabilityState.UnpaidSubscription -> R.string.go_to_subscriptions
            is WatchAvailabilityState.AdultCheckRequired -> R.string.yes
            is WatchAvailabilityState.EulaAcceptanceRequired -> R.string.accept
            else -> null
        }
    }

    /**
     * Applies the same class check as the positive label, then returns R.string.no only for
     * AdultCheckRequired.
     */
    private fun findNegativeButtonTextRes(
        state: WatchAvailabilityState
    ): Int? {
        /**
         * States for showing option buttons
         */
        if (statesWithOptionButtons.none { it.isInstance(state) }) return null

        return when (state) {
            is WatchAvailabilityState.AdultCheckRequired -> R.string.no
            else -> null
        }
    }

    /**
     * Both getString overloads resolve through the overlay root's resources; the vararg overload
     * fills in format arguments.
     */
    private fun getString(@StringRes res: Int) = accessibilityRoot.resources.getString(res)

    private fun getString(@StringRes res: Int, vararg args: Any) = accessibilityRoot.resources.getString(res, *args)

    companion object {
        // Both label lookups check these classes with isInstance before choosing a label, so
        // subclasses match as well.
        private val statesWithOptionButtons = listOf(
            WatchAvailabilityState.EulaAcceptanceRequired::class
        )
    }
}
