/*
 * Builds the purchase options shown for one piece of content: subscription, rent, purchase and
 * by-season prices, plus the payment status for the products involved. The companion build
 * combines product lists, price lists and a status map into one immutable PurchaseOptions. It also
 * stores the ordered productIdentities, which copyWithUpdatedStatuses later reuses to recompute
 * paymentStatus from a fresh status map without rebuilding anything else.
 */
package com.talnemex.v3.items

import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.SimplePrice
import by.a1.common.payments.products.ProductIdentity

import java.io.Serializable

data class PurchaseOptions(
    val subscriptionOptions: Subscription?,
    val rentMinPrice: SimplePrice?,
    val purchaseMinPrice: SimplePrice?,
    val bySeasonsMinPrice: SimplePrice?,
    val paymentStatus: PaymentStatus?,
    val productIdentities: List<ProductIdentity>,
    val seasons: List<ContentToPurchase.Season>,
    val products: List<ProductItem>,
    val rentsTvod: List<PaymentPlan.RentPlan>,
    val rentsEst: List<PaymentPlan.RentPlan>
) : Serializable {
    data class Subscription(
        val price: SimplePrice,
        val onlyProduct: ProductItem?
    ) : Serializable

    /**
     * Counts which of the four price slots are non-null; for example, a subscription plus a rent
     * price gives 2, so this is true.
     */
    val hasMoreThanOneOption by lazy {
        listOfNotNull(
            subscriptionOptions,
            rentMinPrice,
            purchaseMinPrice,
            bySeasonsMinPrice
        ).size > 1
    }

    /**
     * Idle never ends up here, because both status pickers skip it, so any non-null status other
     * than Error counts as pending.
     */
    val hasPendingStatus by lazy { paymentStatus != null && paymentStatus !is PaymentStatus.Error }

    /**
     * Walks the identities in their stored order and keeps the first status that is not Idle; if
     * none match, the result is null.
     */
    fun copyWithUpdatedStatuses(statuses: Map<ProductIdentity, PaymentStatus>): PurchaseOptions {
        return copy(
            paymentStatus = productIdentities
                .mapNotNull { statuses[it] }
                .firstOrNull { it != PaymentStatus.Idle }
        )
    }

    companion object {
        fun build(
            products: List<ProductItem>,
            seasonsProducts: List<ProductItem>,
            statuses: Map<ProductIdentity, PaymentStatus>,
            contentToPurchase: ContentToPurchase?,
            seasonsToPurchase: List<ContentToPurchase.Season>?,
            minRentPrices: List<SimplePrice>,
            minPurchasePrices: List<SimplePrice>,
            minSeasonPrices: List<SimplePrice>,
            rentsTvod: List<PaymentPlan.RentPlan>,
            rentsEst: List<PaymentPlan.RentPlan>
        ): PurchaseOptions {
            // Set only when there is exactly one product; with zero or two or more it stays null.
            val onlyProduct = products.firstOrNull()?.takeIf { products.size == 1 }
            val minSubscriptionPrice = SimplePrice.minPrice(
                products.mapNotNull { it.productPlans.bestPlan?.price?.simple() }
            )
            // Season product plan prices and the given minSeasonPrices feed one minimum.
            val minSeasonPrice = SimplePrice.minPrice(
                seasonsProducts.mapNotNull { it.productPlans.bestPlan?.price?.simple() } + minSeasonPrices
            )

            val purchaseIdentities = (seasonsToPurchase.orEmpty() + listOfNotNull(contentToPurchase))
                .map { ProductIdentity.Purchase(it.id) }
            val subscriptionIdentities = products.map { ProductIdentity.Subscription(it.id) } +
                    seasonsProducts.map { ProductIdentity.Subscription(it.id) }
            // Subscription identities come first, so a subscription status outranks a purchase
            // status when both are non-Idle.
            val productIdentities = subscriptionIdentities + purchaseIdentities

            val paymentStatuses = productIdentities.mapNotNull {
                statuses[it]
            }
            return PurchaseOptions(
                subscriptionOptions = minSubscriptionPrice?.let { Subscription(it, onlyProduct) },
                rentMinPrice = minRentPrices.firstOrNull(),
                purchaseMinPrice = minPurchasePrices.firstOrNull(),
                bySeasonsMinPrice = minSeasonPrice,
                paymentStatus = paymentStatuses
                    .firstOrNull { it != PaymentStatus.Idle },
                productIdentities = productIdentities,
                seasons = seasonsToPurchase.orEmpty(),
                products = products + seasonsProducts,
                rentsTvod = rentsTvod,
                rentsEst = rentsEst
            )
        }
    }
}
