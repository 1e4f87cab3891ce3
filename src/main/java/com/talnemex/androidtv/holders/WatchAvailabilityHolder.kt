/*
 * Drives one watch button from a WatchAvailabilityState. updateState stores the latest state and
 * playable info, sets the button text and shows or hides the optional payment error view. The
 * click listener set in init reads those stored values later to pick a single action: a router
 * screen, a toast, a purchase screen or the play callback. The contentToPurchase extension turns
 * the stored playable info into the item that purchase screens receive. A click before the first
 * updateState finds no state and does nothing.
 */
package com.talnemex.androidtv.holders

import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import by.a1.common.content.ContentType
import by.a1.common.content.images.Image
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import by.a1.common.content.PlayableContentInfo
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView
import kotlin.collections.listOfNotNull

class WatchAvailabilityHolder(
    val watchButton: TextView,
    private val router: Router,
    private val play: () -> Unit,
    private val poster: BaseImageView? = null,
    private val catalogLogo: BaseImageView? = null,
    private val logo: BaseImageView? = null,
    private val paymentErrorView: TextView?
) {

    private val resources = watchButton.resources
    /**
     * Null until updateState runs; onWatchClick reads it when the button is clicked.
     */
    private var lastState: WatchAvailabilityState? = null
    private var lastPlayableInfo: PlayableContentInfo? = null

    init {
        watchButton.setOnClickListener { onWatchClick() }
    }

    fun updateState(
        state: WatchAvailabilityState,
        playableInfo: PlayableContentInfo?,
        watchedBefore: Boolean = false
    ) {
        lastState = state
        lastPlayableInfo = playableInfo

        // Null text comes from Loading, Unavailable, and PurchaseRequired while a payment status
        // other than an error is present.
        watchButton.setTextOrHide(getWatchButtonText(state, watchedBefore))

        // Only a PurchaseRequired state whose payment status is an Error yields a message
        // resource; every other state leaves this null.
        val paymentError = (state as? WatchAvailabilityState.WithPurchases.PurchaseRequired)
            ?.options?.paymentStatus
            ?.let { it as? PaymentStatus.Error }
            ?.reason
            ?.textRes

        // The text is set only when there is a message, but visibility is updated every time, so a
        // cleared error hides the view again.
        paymentError?.let { paymentErrorView?.setText(it) }
        paymentErrorView?.setVisible(paymentError != null)
    }

    /**
     * watchedBefore matters only for ReadyToWatch; states not listed, such as AdultCheckRequired,
     * fall through to the plain watch label.
     */
    private fun getWatchButtonText(
        state: WatchAvailabilityState,
        watchedBefore: Boolean = false
    ): String? = when (state) {
        is WatchAvailabilityState.Loading,
        is WatchAvailabilityState.Unavailable -> null
        is WatchAvailabilityState.WithPurchases.PurchaseRequired -> getPurchaseOptionsText(state)
        is WatchAvailabilityState.WithPurchases.AuthRequired -> resources.getString(R.string.sign_in_action)
        is WatchAvailabilityState.ReadyToWatch -> if (watchedBefore) {
            resources.getString(R.string.continue_watching_short)
        } else {
            resources.getString(R.string.watch)
        }
        else -> resources.getString(R.string.watch)
    }

    private fun getPurchaseOptionsText(state: WatchAvailabilityState.WithPurchases.PurchaseRequired) =
        when {
            // Purchase text appears only when no payment is under way or the last one failed; any
            // other status returns null.
            state.options.paymentStatus == null || state.options.paymentStatus is PaymentStatus.Error -> {
                when {
                    // Several options take priority over the specific labels, so content offering
                    // both subscription and rent shows buy rather than subscribe.
                    state.options.hasMoreThanOneOption -> resources.getString(R.string.buy)
                    state.options.subscriptionOptions != null -> resources.getString(R.string.subscribe)
                    state.options.purchaseMinPrice != null -> resources.getString(R.string.purchase)
                    state.options.rentMinPrice != null -> resources.getString(R.string.rent)
                    else -> resources.getString(R.string.buy)
                }
            }
            else -> null
        }

    /**
     * Each check returns after its action, so at most one branch runs per click; ReadyToWatch is
     * checked last.
     */
    private fun onWatchClick() {
        (lastState as? WatchAvailabilityState.WithPurchases.AuthRequired)?.let {
            router.signIn()
            return
        }

        (lastState as? WatchAvailabilityState.AdultCheckRequired)?.let {
            router.adultCheck()
            return
        }

        (lastState as? WatchAvailabilityState.EulaAcceptanceRequired)?.let {
            router.eulaAcceptance()
            return
        }

        (lastState as? WatchAvailabilityState.UnpaidSubscription)?.let {
            // The toast is shown first, then the subscriptions screen opens.
            showToast(R.string.subscription_suspended)
            router.subscriptions()
            return
        }

        (lastState as? WatchAvailabilityState.WithPurchases.PurchaseRequired)?.let {
            // When the content has nothing purchasable, no screen opens, but the return still ends
            // the click.
            lastPlayableInfo?.contentToPurchase?.let { contentToPurchase ->
                router.withSharedElementTransitions(listOfNotNull(poster, catalogLogo, logo)).run {
                    val options = it.options
                    options.let {
                        val minSeasonPrice = it.bySeasonsMinPrice
                        // Seasonal pricing is checked before subscription, rent and purchase; if
                        // no branch matches, nothing is shown.
                        when {
                            it.hasMoreThanOneOption ->
                                showPurchaseOptions(
                                    contentToPurchase,
                                    it
                                )

                            minSeasonPrice != null -> showPurchaseOptionsBySeasons(
                                contentToPurchase,
                                it.seasons
                            )
                            it.subscriptionOptions != null -> showProductsByContent(contentToPurchase)
                            // Rent opens the rents screen with the TVOD type, and a purchase price
                            // opens the same screen with EST.
                            it.rentMinPrice != null -> showRentsByContent(
                                contentToPurchase,
                                PaymentPlan.RentPlan.Type.TVOD
                            )
                            it.purchaseMinPrice != null -> showRentsByContent(
                                contentToPurchase,
                                PaymentPlan.RentPlan.Type.EST
                            )
                        }
                    }
                }
            }
            return
        }

        (lastState as? WatchAvailabilityState.BlockedByAgeRestriction)?.let {
            showToast(R.string.age_restricted_content)
            return
        }

        (lastState as? WatchAvailabilityState.RestrictedForPlatform)?.let {
            showToast(R.string.unavailable_for_this_platform)
            return
        }

        (lastState as? WatchAvailabilityState.Unavailable)?.let {
            showToast(R.string.content_unavailable)
            return
        }

        (lastState as? WatchAvailabilityState.ReadyToWatch)?.let {
            play()
        }
    }

    private fun showToast(@StringRes strId: Int) {
        // Uses the button's context, so toasts need the button to be attached to a live context.
        Toast.makeText(watchButton.context, strId, Toast.LENGTH_SHORT).show()
    }
}

/**
 * What a purchase buys for this content: its purchasable identity, with the content's title and art.
 * Null when nothing can be bought (free content, trailers, highlights).
 */
internal val PlayableContentInfo.contentToPurchase: ContentToPurchase?
    get() = purchasableIdentity?.contentIdentity?.let { identity ->
        val title = content.title.orEmpty()
        val preview = Image.fromUrl(content.previewUrl)
        // Movies and series carry the poster, channels and audioshows the logo; audioshows get no
        // preview. Other content types give null.
        when (identity.type) {
            ContentType.MOVIES -> ContentToPurchase.Movie(identity.id, title, preview, Image.fromUrl(content.posterUrl))
            ContentType.SERIES -> ContentToPurchase.Series(identity.id, title, preview, Image.fromUrl(content.posterUrl))
            ContentType.CHANNELS -> ContentToPurchase.Channel(identity.id, title, preview, Image.fromUrl(content.logoUrl))
            ContentType.AUDIOSHOWS -> ContentToPurchase.Audioshow(identity.id, title, Image.fromUrl(content.logoUrl))
            else -> null
        }
    }
