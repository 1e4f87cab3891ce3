/*
 * Drives the overlay drawn over the player when playback cannot simply start: it turns a
 * WatchAvailabilityState into message text, button labels, a loading spinner, a platform logo, a
 * play button and watch progress, and turns the current content into a reminder button. Assigning
 * availabilityState, content, playerIsIdle, isFullscreen or isMaximized re-renders at once through
 * observable delegates. Button clicks are dispatched on the state current at click time, either to
 * the constructor callbacks or to the router. A purchase-options dialog, once opened, is refreshed
 * on each later state change and dismissed when the state stops carrying purchases.
 */
package com.talnemex.v3.holders

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talnemex.kotlin.extensions.view.inflate
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setTextResOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.PlayerScreen
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.accessability.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.AppCompatProgressBar
import com.talnemex.widgets.AutoResizeTextView
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.DonutProgressNoText

import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

class PlayerAccessibilityOverlayHolder(
    playerRoot: View,
    private val router: Router,
    private val onAdultCheckAccepted: () -> Unit,
    private val onAdultCheckDeclined: () -> Unit,
    private val ouEulaAccepted: () -> Unit,
    private val play: () -> Unit,
    private val onReminderClick: (ProgramEventInfoItem) -> Unit,
    private val goToProducts: () -> Unit,
    private val goToRents: () -> Unit,
    private val goToPurchases: () -> Unit,
    private val goToSeasonsPurchaseOptions: () -> Unit
) {
    /**
     * Every view is looked up once, at construction, under the overlay root found in playerRoot,
     * so the player layout must contain each of these ids.
     */
    private val accessibilityRoot: ConstraintLayout = playerRoot.findViewById(R.id.accessibilityOverlayRoot)

    private val message: AutoResizeTextView = accessibilityRoot.findViewById(R.id.message)
    private val positiveButton: AppCompatButton = accessibilityRoot.findViewById(R.id.positiveButton)
    private val negativeButton: AppCompatButton = accessibilityRoot.findViewById(R.id.negativeButton)
    private val platformRestrictionLogo: BaseImageView = accessibilityRoot.findViewById(R.id.platformRestrictionLogo)

    private val loadingIndicator: AppCompatProgressBar = accessibilityRoot.findViewById(R.id.loadingIndicator)

    private val watchProgress: DonutProgressNoText = accessibilityRoot.findViewById(R.id.watchedProgress)
    private val watchProgressText: TextView = accessibilityRoot.findViewById(R.id.watchedProgressText)
    private val playButton: ImageView = accessibilityRoot.findViewById(R.id.playButton)

    private val reminderButton: ImageView = accessibilityRoot.findViewById(R.id.reminderButton)
    private val reminderText: TextView = accessibilityRoot.findViewById(R.id.reminderText)

    /**
     * Both fields are set together when the dialog opens and are cleared by its dismiss listener;
     * a non-null dialog means one is showing.
     */
    private var productsAlertDialog: AlertDialog? = null
    private var productsAlertDialogHolder: PurchaseOptionsHolder? = null

    /**
     * Assigning any of these three re-runs update, which reads only playerIsIdle and isMaximized.
     */
    var playerIsIdle by updateOnChange(true)
    var isFullscreen by updateOnChange(false)
    var isMaximized by updateOnChange(true)

    /**
     * Delegates.observable calls the handler only on assignment, so the initial Unavailable value
     * is not rendered until the first state is set.
     */
    var availabilityState: WatchAvailabilityState by updateOnChange(
        WatchAvailabilityState.Unavailable(),
        ::onAvailabilityStateChanged
    )

    var content: PlayerScreen.Content<*>? by updateOnChange(null, ::onContentChanged)

    /**
     * Toggles the per-state views first, then syncs any open purchase dialog, then recomputes the
     * root visibility.
     */
    private fun onAvailabilityStateChanged() {
        loadingIndicator.setVisible(availabilityState == WatchAvailabilityState.Loading)
        platformRestrictionLogo.setVisible(availabilityState is WatchAvailabilityState.RestrictedForPlatform)
        negativeButton.setTextResOrHide(findNegativeButtonTextRes(availabilityState))
        positiveButton.setTextResOrHide(findPositiveButtonTextRes(availabilityState))
        message.setTextOrHide(findMessageText(availabilityState))

        val watch = availabilityState as? WatchAvailabilityState.ReadyToWatch
        playButton.setVisible(watch != null)

        // Progress and its label are written only when a percentage exists; for 40, the donut gets
        // 40 and the label is the percent_watched string formatted with 40.
        watch?.watchedPercents?.let { percents ->
            watchProgress.setProgress(percents)
            watchProgressText.text = getString(R.string.percent_watched, percents)
        }

        watchProgress.setVisible(watch?.watchedPercents != null)
        watchProgressText.setVisible(watch?.watchedPercents != null)

        updateProductsDialogIfNeeded()
        update()
    }

    /**
     * Only Event content can show a reminder: FUTURE_WITH_REMINDER shows the "on" icon with a
     * delete label, FUTURE shows the "off" icon with an add label, and any other type or content
     * hides both views.
     */
    private fun onContentChanged() {
        val info = (content as? PlayerScreen.Content.Event)?.item?.info
        val isSet = when (info?.type) {
            EventType.FUTURE_WITH_REMINDER -> {
                setReminderRes(R.drawable.ic_reminder_on, R.string.reminder_delete)
                true
            }
            EventType.FUTURE -> {
                setReminderRes(R.drawable.ic_reminder_off, R.string.reminder_add)
                true
            }
            else -> false
        }
        if (!isSet) {
            reminderButton.setVisible(false)
            reminderText.setVisible(false)
        }
        // The listener is replaced on every content change and captures the current info; when
        // info is null, a click does nothing.
        reminderButton.setOnClickListener {
            info?.let { onReminderClick(it.info) }
        }
        update()
    }

    /**
     * Shows the button explicitly, because an earlier content change may have hidden it.
     */
    private fun setReminderRes(@DrawableRes image: Int, @StringRes text: Int) {
        reminderButton.setImageResource(image)
        reminderButton.setVisible(true)
        reminderText.setTextResOrHide(text)
    }

    init {
        // Makes links in the message clickable, such as those in the text built from a EULA
        // sentence.
        message.movementMethod = LinkMovementMethod.getInstance()
        playButton.setOnClickListener { play() }
        // States not matched here ignore the click; only AdultCheckRequired gets a negative label,
        // so this button is hidden otherwise.
        negativeButton.setOnClickListener {
            when (availabilityState) {
                is WatchAvailabilityState.AdultCheckRequired -> onAdultCheckDeclined()
            }
        }
        // These cases mirror findPositiveButtonTextRes, so each state that shows a positive label
        // also has an action.
        positiveButton.setOnClickListener {
            when (availabilityState) {
                is WatchAvailabilityState.AdultCheckRequired -> onAdultCheckAccepted()
                is WatchAvailabilityState.EulaAcceptanceRequired -> ouEulaAccepted()
                is WatchAvailabilityState.UnpaidSubscription -> router.subscriptions()
                is WatchAvailabilityState.WithPurchases.PurchaseRequired -> showSubscriptionDialog()
                is WatchAvailabilityState.WithPurchases.AuthRequired -> router.signIn()
            }
        }
    }

    /**
     * A null result hides the message view; for example, AdultCheckRequired with minAge 18 yields
     * the adult question formatted with 18.
     */
    private fun findMessageText(state: WatchAvailabilityState): CharSequence? = when (state) {
        is WatchAvailabilityState.AdultCheckRequired -> getString(
            R.string.adult_limitation_video_question,
            state.minAge
        )
        is WatchAvailabilityState.EulaAcceptanceRequired -> state.sentence.buildSentenceText(accessibilityRoot.context)
        is WatchAvailabilityState.BlockedByAgeRestriction -> getString(
            R.string.adult_limitation_video_message,
            state.minAge
        )
        is WatchAvailabilityState.WithPurchases.PurchaseRequired ->
            getString(R.string.for_watching_buy)
        is WatchAvailabilityState.WithPurchases.AuthRequired ->
            getString(R.string.authorize_to_watch)
        is WatchAvailabilityState.UnpaidSubscription -> getString(R.string.hold_subscription_label)
        is WatchAvailabilityState.RestrictedForPlatform ->
            getString(R.string.content_available_on, state.platforms.joinToString())
        is WatchAvailabilityState.Unavailable -> state.message
        else -> null
    }

    /**
     * Null makes setTextResOrHide hide the button.
     */
    @StringRes
    private fun findNegativeButtonTextRes(state: WatchAvailabilityState) = when (state) {
        is WatchAvailabilityState.AdultCheckRequired -> R.string.no
        else -> null
    }

    /**
     * Null hides the positive button for every state not listed, including ReadyToWatch and
     * Loading.
     */
    @StringRes
    private fun findPositiveButtonTextRes(state: WatchAvailabilityState) = when (state) {
        is WatchAvailabilityState.AdultCheckRequired -> R.string.yes
        is WatchAvailabilityState.EulaAcceptanceRequired -> R.string.accept
        is WatchAvailabilityState.WithPurchases.AuthRequired -> R.string.sign_in_action
        is WatchAvailabilityState.WithPurchases.PurchaseRequired -> R.string.buy
        is WatchAvailabilityState.UnpaidSubscription -> R.string.go_to_subscriptions
        else -> null
    }

    private fun showSubscriptionDialog() {
        // Guards against stacking a second dialog when the button is tapped again while one is
        // open.
        if (productsAlertDialog != null) return

        val view = accessibilityRoot.inflate(R.layout.item_content_purchase_options)
        productsAlertDialogHolder = PurchaseOptionsHolder(
            view,
            goToProducts,
            goToRents,
            goToPurchases,
            goToSeasonsPurchaseOptions
        ).apply {
            // Receives null when the state at click time is not WithPurchases.
            update(availabilityState as? WatchAvailabilityState.WithPurchases)
        }

        productsAlertDialog = AlertDialog.Builder(accessibilityRoot.context)
            .setTitle(R.string.payment_options)
            .setView(view)
            .setNegativeButton(R.string.close, null)
            .setOnDismissListener {
                // Clearing both references lets the next click open a fresh dialog.
                productsAlertDialog = null
                productsAlertDialogHolder = null
            }
            .show()

        // If the state is no longer WithPurchases, this closes the dialog right after it was
        // shown.
        updateProductsDialogIfNeeded()
    }

    private fun hidePaymentOptionsDialog() {
        // Only the dialog reference is nulled here; the holder is cleared by the dialog's dismiss
        // listener.
        productsAlertDialog?.dismiss()
        productsAlertDialog = null
    }

    private fun update() {
        // The whole overlay shows only while the player is both maximized and idle.
        accessibilityRoot.setVisible(isMaximized && playerIsIdle)
    }

    // Property delegate that runs [onChange] every time a new value is assigned.
    private inline fun <T> updateOnChange(
        init: T,
        crossinline onChange: () -> Unit = this::update
    ): ReadWriteProperty<Any?, T> = Delegates.observable(init) { _, _, _ -> onChange() }

    /**
     * Does nothing unless the dialog is open; otherwise it passes the new purchases to the holder
     * and closes the dialog when there are none.
     */
    private fun updateProductsDialogIfNeeded() {
        if (productsAlertDialog != null) {
            val purchases = availabilityState as? WatchAvailabilityState.WithPurchases
            productsAlertDialogHolder?.update(purchases)
            if (purchases == null) {
                hidePaymentOptionsDialog()
            }
        }
    }

    /**
     * Strings are resolved through the overlay root's resources, so they follow that view's
     * configuration.
     */
    private fun getString(@StringRes res: Int): String =
        accessibilityRoot.resources.getString(res)

    private fun getString(@StringRes res: Int, vararg args: Any): String =
        accessibilityRoot.resources.getString(res, *args)
}
