/*
 * Models what a user can buy as a sealed, serializable diff-list hierarchy: content that holds
 * rent plans plus nested products, or a subscription product. Each variant supplies its plans, a
 * lowest price and a single-purchasable shortcut. The base class lazily chains that shortcut into
 * "one purchasable, one plan, one payment method", so callers can tell when no choice is needed.
 * Products are built from DTOs, using the available payment methods and an optional promo code
 * that filters their plans.
 */
package com.talnemex.common.content.purchasableContent

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.products.items.FeaturedProductBannerItem
import com.talnemex.common.content.products.items.FeaturedProductDescriptionItem
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.products.dtos.ProductDto
import com.talnemex.common.payments.products.items.MoneyItem
import com.talnemex.common.payments.products.items.PhaseItem
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.difflist.DiffListItem
import java.io.Serializable
import java.util.concurrent.TimeUnit

sealed class Purchasable : DiffListItem, Serializable {
    abstract val identity: PurchasableIdentity
    abstract override val id: String
    abstract val title: String
    abstract val plans: List<PlanItem>
    abstract val paymentStatus: PaymentStatus
    abstract val minPrice: MoneyItem?
    abstract val singlePurchasableOrNull: Purchasable?

    val singlePurchasableToSinglePlanOrNull: Pair<Purchasable, PlanItem>? by lazy {
        // Non-null only when the single purchasable has exactly one plan. For example, content
        // with no rent plans and one product that has two plans yields null.
        singlePurchasableOrNull?.plans?.singleOrNull()?.let { singlePurchasableOrNull!! to it }
    }

    val singlePaymentOptionOrNull by lazy {
        // Goes one step further and needs the plan's own single payment method. A missing link at
        // any step gives null.
        singlePurchasableToSinglePlanOrNull?.let { (purchasable, item) ->
            item.singleMethodOrNull?.let { SinglePaymentOption(purchasable, item, it) }
        }
    }

    data class SinglePaymentOption(
        val purchasable: Purchasable,
        val planItem: PlanItem,
        val methodItem: PaymentMethodItem
    )

    data class Content(
        override val id: String,
        override val title: String,
        val type: ContentType,
        val rentPlans: List<PlanItem.Rent>,
        val products: List<Product>,
        override val paymentStatus: PaymentStatus = PaymentStatus.Idle
    ) : Purchasable() {

        /**
         * Built once from id and type when the object is constructed; a copy with another id or
         * type gets a new identity.
         */
        override val identity = PurchasableIdentity.Content(ContentIdentity(id, type))

        val estPlans by lazy { rentPlans.filter { it.type2 == PlanItem.Rent.Type.EST } }
        val tvodPlans by lazy { rentPlans.filter { it.type2 == PlanItem.Rent.Type.TVOD } }

        /**
         * Each rent plan is priced by its first phase; plans with no first phase or no price are
         * skipped, and an empty result gives null.
         */
        val minRentPrice by lazy { rentPlans.mapNotNull { it.firstPhase?.price2 }.minByOrNull { it.value } }
        val minProductPrice by lazy { products.mapNotNull { it.minPrice }.minByOrNull { it.value } }

        /**
         * Lowest of the two minima. For example, a rent at 3 and a product minimum of 5 give 3; if
         * both are null, the result is null.
         */
        override val minPrice: MoneyItem? by lazy {
            listOfNotNull(
                minRentPrice, minProductPrice
            ).minByOrNull { it.value }
        }

        override val plans: List<PlanItem> by lazy {
            // Rent plans come first, then each product's plans in product order.
            rentPlans + products.flatMap { it.plans }
        }

        override val singlePurchasableOrNull: Purchasable? by lazy {
            // Branches are checked in order. No rent plans and one product returns that product.
            // No products at all, even with no rent plans either, returns this content. Any mix,
            // or two or more products, returns null.
            when {
                rentPlans.isEmpty() && products.size == 1 -> products.single()
                products.isEmpty() -> this
                else -> null
            }
        }

        companion object {

            fun fromData(
                id: String,
                title: String,
                type: ContentType,
                rentPlans: List<PlanItem.Rent>,
                products: List<Product>
            ) = Content(
                id = id, title = title, type = type, rentPlans = rentPlans, products = products
            )
        }
    }

    data class Product(
        override val id: String,
        override val title: String,
        override val plans: List<PlanItem.Subscription>,
        override val paymentStatus: PaymentStatus = PaymentStatus.Idle,
        val markers: List<String>,
        val description: FeaturedProductDescriptionItem?,
        val banner: FeaturedProductBannerItem?
    ) : Purchasable() {

        /**
         * A product is always its own single purchasable, so the base-class chain only tests its
         * plan and method counts.
         */
        override val singlePurchasableOrNull = this
        override val identity = PurchasableIdentity.Product(id)

        // Prefers a plan starting with a promo phase, then one starting with a trial, else the first plan.
        val bestPlan by lazy {
            plans.firstOrNull { it.phases.firstOrNull()?.type == PhaseItem.Type.PROMO }
                ?: plans.firstOrNull { it.phases.firstOrNull()?.type == PhaseItem.Type.TRIAL }
                ?: plans.firstOrNull()
        }

        override val minPrice: MoneyItem? by lazy {
            // Same pricing rule as rent plans: the lowest first-phase price, or null when no plan
            // has one.
            plans.mapNotNull { it.firstPhase?.price2 }.minByOrNull { it.value }
        }

        companion object {
            fun fromData(
                productDto: ProductDto,
                methods: List<PaymentMethodItem>,
                item: PromoCodeItem? = null,
            ): Product {
                val plans =
                    productDto.plans?.map {
                        PlanItem.Subscription.FACTORY.fromDto(
                            it,
                            methods,
                            item,
                        )
                    }
                        ?.filter { item == null || it.firstPhase?.type == PhaseItem.Type.PROMO }
                        .orEmpty()
                return Product(
                    id = productDto.id,
                    title = productDto.name,
                    plans = plans.sortedBy {
                        // Sorts ascending by evergreen access period in milliseconds. Plans
                        // without one sort first, since null compares lowest, and ties keep their
                        // order.
                        it.evergreenPhase?.accessPeriod?.toTimeInterval(TimeUnit.MILLISECONDS)
                    },
                    markers = productDto.markers ?: emptyList(),
                    description = FeaturedProductDescriptionItem.fromDto(productDto),
                    banner = FeaturedProductBannerItem.fromDto(productDto)
                )
            }
        }
    }
}
