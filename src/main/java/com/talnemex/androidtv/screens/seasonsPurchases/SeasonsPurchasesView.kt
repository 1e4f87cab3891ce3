/*
 * Renders the seasons purchase state into a guided screen. Each season becomes a run of actions: a
 * header, then either a loader or the available subscription, rent and purchase choices, then any
 * status label and error text. All seasons' actions replace the holder's list in a single call. A
 * click on a choice calls back into the attached presenter with that season. The title, poster,
 * description and background are refreshed only when the series differs from the one last shown.
 */
package com.talnemex.androidtv.screens.seasonsPurchases

import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.features.purchases.PurchaseStatus
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.navigation.Router

class SeasonsPurchasesView(
        private val holder: GuidedScreenHolder,
        override val router: Router
) : MvpView<SeasonsPurchasesContract.Presenter>(), SeasonsPurchasesContract.View {
    /**
     * Aspect ratio passed to the holder when it builds the poster image info.
     */
    private val posterAspect = 0.675f

    /**
     * The series last passed to updateScreen, so repeated renders of the same series skip that
     * call. It is null until the first render.
     */
    private var lastShownContent: ContentToPurchase? = null

    override fun renderState(state: SeasonsPurchasesContract.State) {
        // Actions for every season are flattened into one list in season order. Each render
        // therefore replaces the whole action list.
        holder.updateActions(state.seasons.flatMap { createSeasonActions(it) })
        updateScreenForContent(state.series)
    }

    private fun createSeasonActions(season: SeasonsPurchasesContract.SeasonInfo): List<GuidedAction> {
        // While a payment is pending, show a loader instead of the purchase options
        val isLoading = season.hasPendingPayment && season.purchaseStatus == null
        // listOfNotNull drops absent entries. For example, a season with only a rent price, no
        // status and no error yields just the header and the rent action.
        return listOfNotNull(
                GuidedAction.Header(resources.getString(R.string.season_number, season.number.toString())),
                GuidedAction.Loading.takeIf { isLoading },
                season.subscriptionOptions?.takeUnless { isLoading }?.let {
                    GuidedAction.Simple(
                            title = resources.getString(R.string.by_subscription),
                            description = it.price.format(resources)
                    ) {
                        // presenter is a nullable reference, so a click before a presenter is
                        // attached does nothing.
                        presenter?.onSubscriptionClick(season)
                    }
                },
                season.rentPrice?.takeUnless { isLoading }?.let {
                    GuidedAction.Simple(
                            title = resources.getString(R.string.rent),
                            description = it.format(resources)
                    ) {
                        presenter?.onRentClick(season)
                    }
                },
                season.purchasePrice?.takeUnless { isLoading }?.let {
                    GuidedAction.Simple(
                            title = resources.getString(R.string.purchase),
                            description = it.format(resources)
                    ) {
                        presenter?.onPurchaseClick(season)
                    }
                },
                season.purchaseStatus?.let {
                    // Rent statuses format their durations into the label text, while the
                    // subscribed and purchased statuses use fixed strings.
                    GuidedAction.Label(title = when (it) {
                        is PurchaseStatus.Subscribed -> {
                            resources.getString(R.string.subscribed)
                        }
                        is PurchaseStatus.Purchased -> {
                            resources.getString(R.string.season_purchased)
                        }
                        is PurchaseStatus.RentActivated -> {
                            resources.getString(R.string.season_rent_active_message, it.availableForDuration.getFormattedAlwaysKeepNumber())
                        }
                        is PurchaseStatus.Rented -> {
                            resources.getString(R.string.season_rent_message, it.startWatchingInPeriod.getFormattedAlwaysKeepNumber(), it.availableForDuration.getFormattedAlwaysKeepNumber())
                        }
                    })
                },
                season.error?.let {
                    // The error's reason supplies its own string resource, shown as text after the
                    // other actions.
                    GuidedAction.Description(text = resources.getString(it.reason.textRes))
                }
        )
    }

    private fun updateScreenForContent(item: ContentToPurchase) {
        // Compared with ==, so a series equal to the last one shown leaves the title, image and
        // background untouched.
        if (item == lastShownContent) return

        lastShownContent = item
        holder.updateScreen(
                title = item.title,
                imageInfo = item.poster?.let {
                    holder.createImageInfo(it, R.color.card_background, "poster", imageAspect = posterAspect)
                },
                description = resources.getString(R.string.for_watching_buy),
                backgroundImage = item.preview
        )
    }
}
