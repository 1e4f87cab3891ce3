/*
 * Loads rent plans and subscription products for each given season once, when the presenter is
 * built. While a view is attached, it also follows payment statuses and purchase statuses. After
 * every change it rebuilds one screen state, with the cheapest subscription, TVOD rent and EST
 * purchase option for each season. The four nullable maps are the shared state, and nothing is
 * rendered until both load maps exist. The click handlers find the season again by the id of the
 * rendered SeasonInfo and open the matching router flow.
 */
package com.talnemex.smartphone.screens.seasonsPurchases

import com.talnemex.api.ApiSubscriptions
import com.talnemex.features.offlineDetection.OfflineHandler
import com.talnemex.features.purchases.ObservePurchaseStatusesInteractor
import com.talnemex.features.purchases.PurchaseStatus
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.mvp.MvpPresenter
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.products.ProductIdentity
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductItem
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collect

/**
 * Season order in the constructor list sets the order of the rendered SeasonInfo entries.
 */
class SeasonsPurchasesPresenter(
    private val seasons: List<ContentToPurchase.Season>,
) : MvpPresenter<SeasonsPurchasesContract.View>(), SeasonsPurchasesContract.Presenter {

    /**
     * Null means the load has not finished, so updateView returns early while this map or
     * productsBySeason is still null.
     */
    private var rentsBySeason: Map<String, List<PaymentPlan.RentPlan>>? = null
    private var productsBySeason: Map<String, List<ProductItem>>? = null
    /**
     * A season's statuses are looked up under its products' Subscription identities plus its own
     * Purchase identity.
     */
    private var statusesByProduct: Map<ProductIdentity, PaymentStatus>? = null
    private var purchaseStatuses: Map<String, PurchaseStatus>? = null

    init {
        // Rents and products are requested per season in parallel and awaited in order
        runWhilePresenterAlive {
            OfflineHandler.withOfflineHandling {
                rentsBySeason = seasons
                    .map { season ->
                        async {
                            // Pairs are keyed by season id, so if two seasons share an id, toMap
                            // keeps only the later one.
                            season.id to ApiSubscriptions()
                                .getRents(listOf(season.id))
                                .map { l -> l.mapNotNull { PaymentPlan.RentPlan.fromDto(it) } }
                                .await()
                        }
                    }
                    .map { it.await() }
                    .toMap()
                // Both loads call updateView, so whichever finishes second gives the first render.
                updateView()
            }
        }
        runWhilePresenterAlive {
            OfflineHandler.withOfflineHandling {
                productsBySeason = seasons
                    .map { season ->
                        async {
                            season.id to ApiSubscriptions()
                                .getProducts(listOf(season.id))
                                .map { l -> l.map { ProductItem.fromDto(it) } }
                                .await()
                        }
                    }
                    .map { it.await() }
                    .toMap()
                updateView()
            }
        }
    }

    private fun updateView() {
        val rents = rentsBySeason ?: return
        val products = productsBySeason ?: return
        // The series title is taken from the first season only, and is blank when the list is
        // empty.
        val seriesTitle = seasons.firstOrNull()?.seriesTitle.orEmpty()
        val seasonInfos = seasons.map { season ->
            val seasonRents = rents[season.id].orEmpty()
            // From here on, rents is this season's TVOD plans, shadowing the map read on the line
            // above.
            val rents = seasonRents.filter { it.type == PaymentPlan.RentPlan.Type.TVOD }
            val estRents = seasonRents.filter { it.type == PaymentPlan.RentPlan.Type.EST }
            // The lowest priceValue wins, so plans priced 5 and 3 give 3; with no plans the result
            // is null and the matching options stay null.
            val minRent = rents.minByOrNull { it.price.priceValue() }
            val minEstRent = estRents.minByOrNull { it.price.priceValue() }

            val seasonProducts = products[season.id].orEmpty()
            // Products with no bestPlan are left out of the minimum price but still count toward
            // hasMultiplePrices and onlyProduct.
            val minPlan = seasonProducts.mapNotNull { it.productPlans.bestPlan }
                .minByOrNull { it.price.priceValue() }
            val productsStatuses =
                (seasonProducts.map { ProductIdentity.Subscription(it.id) } + ProductIdentity.Purchase(
                    season.id
                ))
                    .mapNotNull { statusesByProduct?.get(it) }

            SeasonsPurchasesContract.SeasonInfo(
                id = season.id,
                number = season.number,
                subscriptionOptions = if (minPlan != null) SeasonsPurchasesContract.SubscriptionOptions(
                    minPricePlan = minPlan,
                    hasMultiplePrices = seasonProducts.size > 1,
                    onlyProduct = seasonProducts.singleOrNull()
                ) else null,
                rentOptions = if (minRent != null) SeasonsPurchasesContract.RentOptions(
                    minPricePlan = minRent,
                    hasMultiplePrices = rents.size > 1
                ) else null,
                purchaseOptions = if (minEstRent != null) SeasonsPurchasesContract.RentOptions(
                    minPricePlan = minEstRent,
                    hasMultiplePrices = estRents.size > 1
                ) else null,
                error = productsStatuses.filterIsInstance<PaymentStatus.Error>()
                    .firstOrNull(),
                hasPendingPayment = productsStatuses.any { it is PaymentStatus.Pending },
                purchaseStatus = purchaseStatuses?.get(season.id)
            )
        }

        withView { renderState(SeasonsPurchasesContract.State(seriesTitle, seasonInfos)) }
    }

    override fun onPurchaseClick(info: SeasonsPurchasesContract.SeasonInfo) {
        // A SeasonInfo whose id matches no season is ignored.
        val season = seasons.find { it.id == info.id } ?: return
        withView { getRouter().showRentsByContent(season, PaymentPlan.RentPlan.Type.EST) }
    }

    override fun onRentClick(info: SeasonsPurchasesContract.SeasonInfo) {
        val season = seasons.find { it.id == info.id } ?: return
        withView { getRouter().showRentsByContent(season, PaymentPlan.RentPlan.Type.TVOD) }
    }

    override fun onSubscriptionClick(info: SeasonsPurchasesContract.SeasonInfo) {
        // onlyProduct is set only when the season has exactly one product, which opens its
        // purchase flow directly; otherwise the season's product list is shown.
        val onlyProduct = info.subscriptionOptions?.onlyProduct
        if (onlyProduct != null) {
            withView { getRouter().showProductPurchaseFlow(onlyProduct.id) }
        } else {
            val season = seasons.find { it.id == info.id } ?: return
            withView { getRouter().showProductsByContent(season) }
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Renders the cached state at once, so a reattached view does not wait for new emissions.
        updateView()
        // Both observers run only while the view is attached and start again on each attach.
        runWhileViewAttached {
            OfflineHandler.withOfflineHandling {
                PaymentStatusManager.observeProductsStatuses()
                    .collect { status ->
                        statusesByProduct = status.data
                        updateView()
                    }
            }
        }
        runWhileViewAttached {
            OfflineHandler.withOfflineHandling {
                ObservePurchaseStatusesInteractor.observe(seasons)
                    .toFlow()
                    .collect { purchaseStatuses ->
                        this@SeasonsPurchasesPresenter.purchaseStatuses = purchaseStatuses
                        updateView()
                    }
            }
        }
    }
}
