/*
 * Turns subscription DTOs into display items and collapses several subscriptions of one product
 * into a single item. fromDtos maps each DTO through fromDto, groups the items by product id and
 * lets merge pick one per group, using maxExpiresAtBy in priority tiers. Hold, cancelable, trial
 * and promo flags are derived from the raw fields when each item is built.
 */
package by.a1.common.content.subscriptions.items

import by.a1.common.content.subscriptions.dtos.SubscriptionDto
import by.a1.common.features.difflist.WithId
import by.a1.common.payments.NamedItem
import by.a1.common.payments.products.items.PhaseItem
import by.a1.commonUtils.time.DateFormatHelper
import java.io.Serializable
import java.util.Date

data class SubscriptionItem(
    override val id: String,
    val product: NamedItem,
    val planId: String,
    val expiresAt: Date?,
    val autoRenewable: Boolean,
    val renewAt: Date?,
    private val cancelableInternal: Boolean,
    val isActive: Boolean,
    val isAccessGranted: Boolean,
    val cancelingInProgress: Boolean = false,
    val phase: PhaseItem.Subscription?,
    val nextPhase: PhaseItem.Subscription?,
    val posterUrl: String?,
    val shortDescription: String?,
) : WithId, Serializable {

    /**
     * These initializers run in the primary constructor, so the copy() in merge recomputes them
     * from the merged access value.
     */
    val isHold: Boolean = isActive && !isAccessGranted
    val isActiveOrAccessible = isActive || isAccessGranted

    /**
     * Cancellation is offered only for active subscriptions, even when the backend marks one
     * cancellable.
     */
    val isCancelable: Boolean = cancelableInternal && isActive

    val isTrial = phase?.type == PhaseItem.Type.TRIAL

    val isPromo = phase?.type == PhaseItem.Type.PROMO

    companion object {

        private fun fromDto(dto: SubscriptionDto): SubscriptionItem {
            // The next phase is built first so that the current phase can link to it as next; both
            // get an empty payment method list.
            val nextPhase = dto.nextPhase?.let { pay ->
                PhaseItem.Subscription.fromData(
                    phaseDto = pay,
                    methods = emptyList(),
                )
            }
            val phase = dto.phase?.let { phase ->
                PhaseItem.Subscription.fromData(
                    phaseDto = phase,
                    methods = emptyList(),
                    next = nextPhase,
                )
            }
            // A missing autorenew block means not renewable, and any status other than exactly
            // "active" counts as inactive.
            return SubscriptionItem(
                id = dto.id,
                autoRenewable = dto.autorenew?.autorenewable ?: false,
                renewAt = dto.autorenew?.nextRenewDate?.let { DateFormatHelper.parseDate(it, null) },
                phase = phase,
                nextPhase = nextPhase,
                planId = dto.plan.id,
                expiresAt = dto.expiresAt?.let { DateFormatHelper.parseDate(it, null) },
                product = NamedItem.fromDto(dto.plan.product),
                cancelableInternal = dto.cancellable,
                isActive = dto.status == "active",
                isAccessGranted = dto.accessGranted,
                posterUrl = dto.plan.product.images.promoBackgroundUrl(),
                shortDescription = dto.plan.product.shortDescription,
            )
        }

        fun fromDtos(dtos: List<SubscriptionDto>, isActiveOrAccessible: Boolean = false): List<SubscriptionItem> {
            // groupBy keeps product ids in order of first appearance and never yields an empty
            // group, so merge always returns an item here.
            val items = dtos.map { fromDto(it) }.groupBy { it.product.id }
                .mapNotNull { (_, subsForProduct) ->
                    subsForProduct.run { merge(this) }
                }
            // Filtering runs after merge, so a product stays when its chosen item is inactive but
            // another of its subscriptions grants access.
            return if (isActiveOrAccessible) {
                items.filter { it.isActiveOrAccessible }
            } else items
        }

        // Picks one subscription per product, preferring active and granted ones with the latest expiry;
        // access is kept granted if any subscription of the product grants it
        private fun merge(list: List<SubscriptionItem>): SubscriptionItem? {
            val item = list.maxExpiresAtBy { it.isActive && it.isAccessGranted }
                ?: list.maxExpiresAtBy { it.isActive }
                ?: list.maxExpiresAtBy { it.isAccessGranted }
                ?: list.firstOrNull()
            return if (item != null && !item.isAccessGranted) {
                item.copy(isAccessGranted = list.any { it.isAccessGranted })
            } else item
        }

        /**
         * Returns null when no element matches, so merge falls through to the next tier.
         */
        private fun List<SubscriptionItem>.maxExpiresAtBy(predicate: (SubscriptionItem) -> Boolean): SubscriptionItem? {
            var maxElem: SubscriptionItem? = null
            var maxValue: Long? = null
            for (e in this) {
                if (!predicate(e)) continue
                // A missing expiry counts as 0, so any dated item beats it; strict comparison
                // keeps the first of equal values, e.g. expiries null, 1000, 1000 select the
                // second element.
                val v = e.expiresAt?.time ?: 0
                if (maxValue == null || maxValue < v) {
                    maxElem = e
                    maxValue = v
                }
            }
            return maxElem
        }
    }
}
