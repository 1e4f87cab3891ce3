/*
 * Builds the purchase screen state for a series, one entry per season. At construction it loads
 * the minimum rent prices, minimum purchase prices and subscription products for the seasons once.
 * While a view is attached it also observes payment statuses and purchase statuses. Each result is
 * stored in its own nullable field and followed by updateView, which rebuilds the whole state from
 * every field. The click handlers find the season by id and route to the rent, purchase or
 * subscription flow.
 */
package com.talnemex.androidtv.screens.seasonsPurchases

import com.talnemex.api.ApiSubscriptions
import com.talnemex.features.offlineDetection.OfflineHandler
import com.talnemex.features.purchases.GetMinPricesInteractor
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
import by.a1.common.payments.SimplePrice
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collect

class SeasonsPurchasesPresenter(
    private val series: ContentToPurchase,
    private val seasons: List<ContentToPurchase.Season>
) : MvpPresenter<SeasonsPurchasesContract.View>(), SeasonsPurchasesContract.Presenter {

    /**
     * Null means not loaded yet. createSeasons waits for the first three fields; the two status
     * maps may stay null, and their lookups then give no status.
     */
    private var rentsBySeason: Map<String, SimplePrice>? = null
    private var purchasesBySeason: Map<String, SimplePrice>? = null
    private var productsBySeason: Map<String, List<ProductItem>>? = null
    private var statusesByProduct: Map<ProductIdentity, PaymentStatus>? = null
    private var purchaseStatuses: Map<String, PurchaseStatus>? = null

    init {
        runWhilePresenterAlive {
            OfflineHandler.withOfflineHandling {
                // TVOD prices feed rentPrice, while EST prices below feed purchasePrice.
                rentsBySeason = GetMinPricesInteractor.interact(seasons, PaymentPlan.RentPlan.Type.TVOD)
                updateView()
            }
        }
        runWhilePresenterAlive {
            OfflineHandler.withOfflineHandling {
                purchasesBySeason = GetMinPricesInteractor.interact(seasons, PaymentPlan.RentPlan.Type.EST)
                updateView()
            }
        }
        runWhilePresenterAlive {
            OfflineHandler.withOfflineHandling {
                // Products are requested for all seasons at once, then awaited one by one
                productsBySeason = seasons.map { season ->
                    async {
                        // Each season gets its own request with a single-id list, paired with its
                        // id so toMap keys products by season.
                        season.id to ApiSubscriptions()
                            .getProducts(listOf(season.id))
                            .map { products -> products.map { ProductItem.fromDto(it) } }
                            .await()
                    }
                }.map { it.await() }.toMap()

                updateView()
            }
        }
    }

    override fun onPurchaseClick(info: SeasonsPurchasesContract.SeasonInfo) {
        seasons
            .firstOrNull { it.id == info.id }
            ?.let { withView { router.showRentsByContent(it, PaymentPlan.RentPlan.Type.EST) } }
    }

    override fun onRentClick(info: SeasonsPurchasesContract.SeasonInfo) {
        seasons
            .firstOrNull { it.id == info.id }
            ?.let { withView { router.showRentsByContent(it, PaymentPlan.RentPlan.Type.TVOD) } }
    }

    override fun onSubscriptionClick(info: SeasonsPurchasesContract.SeasonInfo) {
        (info.subscriptionOptions?.onlyProduct?.also {
            withView { router.showProductPurchaseFlow(it.id) }
        } ?: seasons
            .firstOrNull { it.id == info.id }
            ?.also { withView { router.showProductsByContent(it) } })
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Renders whatever is already loaded so a newly attached view does not wait for the next
        // emission.
        updateView()
        // Both observations are tied to the view, so they stop on detach and start again on each
        // attach.
        runWhileViewAttached {
            OfflineHandler.withOfflineHandling {
                PaymentStatusManager.observeProductsStatuses()
                    .collect {
                        statusesByProduct = it.data
                        updateView()
                    }
            }
        }

        runWhileViewAttached {
            OfflineHandler.withOfflineHandling {
                ObservePurchaseStatusesInteractor.observe(seasons)
                    .toFlow()
                    .collect {
                        purchaseStatuses = it
                        updateView()
                    }
            }
        }
    }

    /**
     * Called from several coroutines; each call rebuilds the full state rather than patching it.
     */
    private fun updateView() {
        SeasonsPurchasesContract.State(series, createSeasons()).let { data ->
            withView { renderState(data) }
        }
    }

    private fun createSeasons() =
        if (rentsBySeason != null && purchasesBySeason != null && productsBySeason != null)
            seasons.map { season ->
                val products = productsBySeason!![season.id].orEmpty()
                // Products with no best-plan price are skipped; when the result is null,
                // subscriptionOptions is null.
                val subscriptionPrice = SimplePrice.minPrice(
                    products.mapNotNull { it.productPlans.bestPlan?.price?.simple() }
                )
                // Checks each subscription product plus the season's own purchase, so two products
                // give three identities; only those with a known status remain.
                val statuses = (products.map { ProductIdentity.Subscription(it.id) } + ProductIdentity.Purchase(season.id))
                    .mapNotNull { statusesByProduct?.get(it) }
                // The first Error found is reported. hasPendingPayment is true if any remaining
                // status is Pending.
                val error = statuses.firstOrNull { it is PaymentStatus.Error } as? PaymentStatus.Error
                val pending = statuses.any { it is PaymentStatus.Pending }
                SeasonsPurchasesContract.SeasonInfo(
                    id = season.id,
                    number = season.number,
                    subscriptionOptions = subscriptionPrice?.let {
                        SeasonsPurchasesContract.SubscriptionOptions(
                            it, products.singleOrNull()
                        )
                    },
                    rentPrice = rentsBySeason!![season.id],
                    purchasePrice = purchasesBySeason!![season.id],
                    error = error,
                    hasPendingPayment = pending,
                    purchaseStatus = purchaseStatuses?.get(season.id)
                )
            } else emptyList()
}
