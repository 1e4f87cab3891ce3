/*
 * Streams a featured product's details, merged with live payment status, subscription state and
 * product content, and tagged with whether offline mode is on. interact switches on the offline
 * flag. When offline it replays the last product emitted. When online, observeDetailsInternal
 * reads the product through a cache, then combines payment status with the subscription and its
 * pending-unsubscription flag, and fetches content only for an active subscription. The fields
 * lastState and lastContent are rewritten by doOnNext on every emission, so they always hold the
 * newest values seen by any subscriber.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.ApiSubscriptions
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.OfflineModeManager
import com.talnemex.utils.RxSingleCache
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.payments.SubscriptionsManager
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.FeaturedProductDetailsItem
import by.a1.common.payments.NamedItem
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductPlans
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.content.base.WithTimestamp

import rx.Observable
import rx.Single

class ObserveFeaturedProductDetailsInteractor private constructor(
    private val loadProduct: Single<FeaturedProductDetailsItem>,
    private var lastState: FeaturedProductDetailsItem? = null
) : ObservableInteractor<MayOfflineState<FeaturedProductDetailsItem>, NoParams> {

    /**
     * Wraps an already built item, so no request is made to obtain the product.
     */
    constructor(product: FeaturedProductDetailsItem) : this(Single.just(product))
    /**
     * The promo id is sent to the API and also decides which mapper builds the item; a promo whose
     * id is null is treated as no promo.
     */
    constructor(productId: String, promo: PromoCodeItem? = null): this(
        ApiSubscriptions()
            .getFeaturedProduct(productId = productId, promoCode = promo?.id)
            .map { productDto ->
                if (promo?.id == null) {
                    FeaturedProductDetailsItem.fromDto(productDto)
                } else {
                    FeaturedProductDetailsItem.fromDtoForPromo(productDto, promo)
                }
            }
    )

    private val cache = RxSingleCache(loader = { loadProduct })
    private val getContent: GetContentByProductInteractor = GetContentByProductInteractor()
    /**
     * Replayed by startWith in getProductContent, so each content request first emits the
     * previously loaded segments.
     */
    private var lastContent: ItemsChunk<NamedItem, ContentByProductSegment> = ItemsChunk(
        emptyList()
    )

    override fun interact(params: NoParams): Observable<MayOfflineState<FeaturedProductDetailsItem>> =
        OfflineModeManager
            .observeOffline()
            .switchMap { offline ->
                if (offline)
                    // lastState is null if nothing was emitted before going offline.
                    Observable.just(MayOfflineState(isOfflineModeEnabled = true, data = lastState))
                else {
                    observeDetailsInternal()
                        .map {
                            MayOfflineState<FeaturedProductDetailsItem>(
                                isOfflineModeEnabled = false,
                                data = it
                            )
                        }
                }
            }
            .distinctUntilChanged()

    private fun observeDetailsInternal(): Observable<FeaturedProductDetailsItem> = cache
        .get()
        .flatMapObservable { it ->
            observePlansAndSubscriptions(it.id, it.plans)
                .switchMap { info ->
                    val updatedProduct = it.copy(
                        subscription = info.subscription,
                        pendingPlan = info.pendingPlan,
                        error = info.error
                    )
                    // Content is fetched only for an active subscription with no pending plan and
                    // no error; in every branch, plans failing removeInvalidDevicePlans are
                    // dropped.
                    when {
                        info.subscription == null ||
                                info.pendingPlan != null ||
                                info.error != null -> Observable.just(
                            updatedProduct.copy(plans = updatedProduct.plans.removeInvalidDevicePlans())
                        )
                        else -> getProductContent(it)
                            .map { segments ->
                                if (segments != ItemsChunk.EMPTY)
                                    updatedProduct.copy(segments = segments)
                                else
                                    updatedProduct
                            }
                            .map { product -> product.copy(plans = product.plans.removeInvalidDevicePlans()) }
                    }
                }
                .distinctUntilChanged()
                .doOnNext { state -> lastState = state }
        }
        .let {
            // The local copy lets the nullable var be smart-cast; it is read when this chain is
            // built, on each switch back to online mode.
            val lastState = lastState
            if (lastState != null) it.startWith(lastState) else it
        }

    private fun observePlansAndSubscriptions(
        productId: String,
        productPlans: ProductPlans
    ): Observable<PaymentStatusExtended> {
        // Created once per call and shared by all combineLatest emissions, so it carries a Pending
        // status across updates.
        var lastPaymentStatus: PaymentStatus = PaymentStatus.Idle
        return Observable.combineLatest(
            PaymentStatusManager.observeProductStatus(ProductIdentity.Subscription(productId)),
            observeSubscription(productId)
        ) { status, (subscriptionTimestamp, subscription) ->
            var usedSubscription: SubscriptionItem? = subscription
            // A pending payment is kept until a newer subscription state arrives
            if (subscriptionTimestamp >= status.timestamp || lastPaymentStatus !is PaymentStatus.Pending) {
                // Example: Pending stored, then an Idle status at timestamp 12 arrives while the
                // subscription timestamp is 5, so Pending is kept; once the subscription reloads
                // with timestamp 15, the Idle status replaces it.
                lastPaymentStatus = status.data
            }
            val pending = lastPaymentStatus as? PaymentStatus.Pending
            if (pending != null) {
                // Hiding the subscription while a payment is pending makes observeDetailsInternal
                // skip content loading.
                usedSubscription = null
            }
            // The pending plan is looked up among this product's own plans; if no plan id matches,
            // pendingPlan is null.
            val pendingPlan: PaymentPlan.SubscriptionPlan? = productPlans.plans.find { it.id == pending?.planId }
            val error: PaymentStatus.Error? = lastPaymentStatus as? PaymentStatus.Error
            PaymentStatusExtended(
                pendingPlan = pendingPlan,
                subscription = usedSubscription,
                error = error
            )
        }
    }

    /**
     * Every subscriptions-changed event refetches the subscription, and the event value becomes
     * the timestamp that observePlansAndSubscriptions compares with payment status timestamps.
     */
    private fun observeSubscription(productId: String) = SubscriptionsManager
        .observeSubscriptionsChanged()
        .switchMap {
            getProductSubscription(productId)
                .toObservable()
                .switchMap { subscription ->
                    checkUnsubscribing(WithTimestamp(it, subscription))
                }
        }
        .distinctUntilChanged()

    /**
     * A present subscription is re-emitted on each pending-unsubscriptions update with
     * isUnsubscribing set from that set; a null subscription is emitted once, unchanged.
     */
    private fun checkUnsubscribing(subscription: WithTimestamp<SubscriptionItem?>): Observable<WithTimestamp<SubscriptionItem?>> {
        return if (subscription.data != null) {
            SubscriptionsManager
                .observePendingUnsubscriptions()
                .map {
                    subscription.copy(
                        data = subscription.data.copy(
                            isUnsubscribing = it.data.contains(subscription.data.id)
                        )
                    )
                }
        } else
            Observable.just(subscription)
    }

    /**
     * Emits the cached chunk first, then the fresh result, storing each in lastContent.
     */
    private fun getProductContent(item: FeaturedProductDetailsItem) = getContent
        .interact(NamedItem(item.id, item.description.name))
        .toObservable()
        .startWith(lastContent)
        .doOnNext { lastContent = it }

    private data class PaymentStatusExtended(
        val pendingPlan: PaymentPlan.SubscriptionPlan?,
        val subscription: SubscriptionItem?,
        val error: PaymentStatus.Error?
    )

    /**
     * Loads all of the user's subscriptions and maps the first one whose product id matches; it
     * yields null when none match.
     */
    private fun getProductSubscription(productId: String): Single<SubscriptionItem?> =
        ApiSubscriptions()
            .getSubscriptions()
            .map { it.data.firstOrNull { it.product?.id == productId }?.toSubscriptionItem() }
}
