/*
 * Models things a user can buy: a standalone subscription product, or a piece of content sold
 * through rent plans, products, or both. Each variant exposes its plans and a minimum price. Lazy
 * properties on the base class narrow a purchasable down to one purchasable, one plan and one
 * payment method when only one choice exists at each step. Content merges its own rent plans with
 * the plans of every product it holds. Product.fromData builds a product from a DTO, keeps only
 * promo-first plans when a promo code is given, and orders plans by evergreen access period.
 */
package by.a1.common.content.purchasableContent

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.products.items.FeaturedProductBannerItem
import by.a1.common.content.products.items.FeaturedProductDescriptionItem
import by.a1.common.features.difflist.WithId
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.products.dtos.ProductDto
import by.a1.common.payments.products.items.MoneyItem
import by.a1.common.payments.products.items.PhaseItem
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import java.io.Serializable
import java.util.concurrent.TimeUnit

sealed class Purchasable : WithId, Serializable {
    abstract override val id: String
    abstract val identity: PurchasableIdentity
    abstract val title: String
    abstract val plans: List<PlanItem>
    abstract val minPrice: MoneyItem?
    abstract val paymentStatus: PaymentStatus
    abstract val singlePurchasableOrNull: Purchasable?

    val singlePurchasableToSinglePlanOrNull by lazy {
        singlePurchasableOrNull?.let { purchasable ->
            purchasable.plans.singleOrNull()?.let { plan ->
                singlePurchasableOrNull!! to plan
            }
        }
    }
    /**
     * Adds a third condition to the chain: the single plan's singleMethodOrNull must also be
     * non-null. When any step fails, the whole result is null.
     */
    val singlePaymentOptionOrNull by lazy {
        singlePurchasableToSinglePlanOrNull?.let { (purchasable, plan) ->
            plan.singleMethodOrNull?.let {
                SinglePaymentOption(purchasable, plan, it)
            }
        }
    }

    data class Product(
        override val id: String,
        override val title: String,
        override val plans: List<PlanItem.Subscription>,
        override val paymentStatus: PaymentStatus = PaymentStatus.Idle,
        val markers: List<String>,
        val description: FeaturedProductDescriptionItem?,
        val banner: FeaturedProductBannerItem?,
    ) : Purchasable() {
        // Prefers a plan starting with a promo phase, then one starting with a trial phase.
        val bestPlan by lazy {
            // Example: for plans [A starting with TRIAL, B starting with PROMO], B is chosen. If
            // no plan starts with PROMO or TRIAL, the first plan is used, and an empty list gives
            // null.
            plans.firstOrNull {
                it.phases.firstOrNull()?.type == PhaseItem.Type.PROMO
            } ?: plans.firstOrNull {
                it.phases.firstOrNull()?.type == PhaseItem.Type.TRIAL
            } ?: plans.firstOrNull()
        }

        override val minPrice: MoneyItem? by lazy {
            // Plans with no first phase or no price are skipped, and prices are compared by value
            // only. With no priced plans the result is null.
            plans.mapNotNull { it.firstPhase?.price }.minByOrNull { it.value }
        }
        /**
         * A product is always its own single purchasable, so the single-plan check depends only on
         * how many plans it has.
         */
        override val singlePurchasableOrNull: Product = this
        override val identity: PurchasableIdentity.Product =
            PurchasableIdentity.Product(id)

        companion object {
            // Builds a product with empty id and title and no plans, markers, description or
            // banner, so its bestPlan and minPrice are null.
            fun emptyProduct() = Product(
                "",
                "",
                listOf(),
                PaymentStatus.Idle,
                listOf(),
                null,
                null,
            )

            fun fromData(
                productDto: ProductDto,
                methods: List<PaymentMethodItem>,
                item: PromoCodeItem? = null
            ): Product {
                return Product(
                    productDto.id,
                    productDto.name,
                    (productDto.plans?.map {
                        PlanItem.Subscription.fromData(
                            it,
                            methods,
                            item,
                        )
                    }
                        ?.filter {
                            // With a promo code, only plans whose first phase is PROMO survive;
                            // without one, every plan passes. Null DTO plans become an empty list.
                            item == null || it.firstPhase?.type == PhaseItem.Type.PROMO
                        } ?: listOf()).sortedBy {
                        // Sorts ascending by evergreen access period in milliseconds. Plans with
                        // no evergreen period sort first, because sortedBy puts null keys before
                        // all others.
                        it.evergreenPhase?.accessPeriod?.toTimeInterval(TimeUnit.MILLISECONDS)
                    },
                    markers = productDto.markers ?: listOf(),
                    description = FeaturedProductDescriptionItem.fromDto(productDto),
                    banner = FeaturedProductBannerItem.fromDto(productDto),
                )
            }
        }
    }

    data class Content(
        override val id: String,
        override val title: String,
        val type: ContentType,
        val rentPlans: List<PlanItem.Rent>,
        val products: List<Product>,
        override val paymentStatus: PaymentStatus = PaymentStatus.Idle,
    ) : Purchasable() {
        override val identity =
            PurchasableIdentity.Content(ContentIdentity(id, type))

        override val plans: List<PlanItem> by lazy {
            // Rent plans come first, followed by each product's plans in product order. The cast
            // only widens the accumulator's type.
            products.fold(rentPlans as List<PlanItem>) { acc, product ->
                acc + product.plans
            }
        }
        override val singlePurchasableOrNull by lazy {
            // No rent plans and one product gives that product. No products gives the content
            // itself, whatever its rent plan count. Otherwise the result is null. Example: 2 rent
            // plans and 0 products gives this, but the single-plan step then fails.
            if (rentPlans.isEmpty() && products.size == 1) products.first()
            else if (products.isEmpty()) this
            else null
        }

        val tvodPlans by lazy { rentPlans.filter { it.type == PlanItem.Rent.Type.TVOD } }
        val estPlans by lazy { rentPlans.filter { it.type == PlanItem.Rent.Type.EST } }
        val minRentPrice by lazy { rentPlans.mapNotNull { it.firstPhase?.price }.minByOrNull { it.value } }

        val minProductPrice by lazy { products.mapNotNull { it.minPrice }.minByOrNull { it.value } }

        override val minPrice: MoneyItem? by lazy {
            // Picks the cheaper of the rent and product minimums by value, and is null when
            // neither side has a price.
            listOfNotNull(minRentPrice, minProductPrice).minByOrNull { it.value }
        }

        companion object {
            fun fromData(
                id: String,
                title: String,
                type: ContentType,
                rentPlans: List<PlanItem.Rent>,
                products: List<Product>,
            ) = Content(
                id,
                title,
                type,
                rentPlans,
                products,
            )
        }
    }

    /**
     * Holds the result of singlePaymentOptionOrNull: the chosen purchasable together with its only
     * plan and that plan's only payment method.
     */
    data class SinglePaymentOption(
        val purchasable: Purchasable,
        val planItem: PlanItem,
        val methodItem: PaymentMethodItem,
    )

    companion object {
        /** The kind of purchasable a list of products (subscriptions) holds. */
        const val SUBSCRIPTION = "subscription"
    }
}
