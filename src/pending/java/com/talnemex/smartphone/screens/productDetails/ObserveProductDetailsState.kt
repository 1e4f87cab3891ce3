/*
 * Builds the product details screen state by joining three sources: the product's subscription
 * status, content blocks for each content type, and the purchasable itself. Each invoke call makes
 * one page block request per content type, and each request gets its own screen context and layout
 * config. The three flows are combined, so a new state is emitted whenever any of them emits, once
 * all three have emitted at least once. Emissions where the purchasable is not a product are
 * dropped.
 */
package com.talnemex.smartphone.screens.productDetails

import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.blocks.GetBlocksWithItemsForPage
import com.talnemex.common.content.blocks.blocksResultToList
import com.talnemex.common.content.pages.dtos.PageBlockItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.purchasableContent.ObservePurchasable
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.usecases.ObserveProductStatusInteractor
import com.talnemex.kotlin.extensions.rx.asFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import toothpick.InjectConstructor
import status.ProductStatus

@InjectConstructor
class ObserveProductDetailsState(
    private val observePurchasable: ObservePurchasable,
    private val getBlocksWithItems: GetBlocksWithItemsForPage,
    private val configRepository: ConfigRepository
) {
    /**
     * Built here instead of being passed in, so each instance of this class has its own status
     * interactor.
     */
    private val productStatusInteractor = ObserveProductStatusInteractor()

    private val contentTypes = listOf(
        ContentType.CHANNELS,
        ContentType.MOVIES,
        ContentType.SERIES,
        ContentType.AUDIOSHOWS
    )

    private val itemsKeyPrefix = "product_items-"

    operator fun invoke(
        productIdentity: PurchasableIdentity,
        refresh: Boolean
    ): Flow<ProductDetailsState> {
        val items = contentTypes.map {
            // The context key is the prefix followed by the content type key, for example
            // "product_items-" plus the channels key. That same screen value selects the layout
            // config and becomes the block's context.
            val screen = CardsContext.Screen("$itemsKeyPrefix${it.key}")
            PageBlockItem(
                context = screen.value,
                type = PageBlockType.ProductBlock(
                    id = productIdentity.id,
                    layoutConfig = configRepository.layoutConfigs.getConfig(screen),
                    contentType = it
                )
            )
        }
        // A Subscribed status is paired with the plan whose id equals the status id. The resulting
        // blocks are copied into a new mutable list for the state.
        return combine(
            productStatusInteractor.observeStatus(productIdentity.id).asFlow(),
            getBlocksWithItems(items, flowOf(items.size)),
            observePurchasable(productIdentity, refresh = refresh)
        ) { status, blocks, purchasable ->
            if (purchasable is Purchasable.Product) ProductDetailsState(
                product = purchasable,
                status = when (status) {
                    is ProductStatus.Failed -> ProductDetailsState.Status.Failed(status.value)
                    is ProductStatus.Subscribed -> ProductDetailsState.Status.Subscribed((purchasable.plans as List<PlanItem.Subscription>).first { it.id == status.id })
                    is ProductStatus.Unsubscribing -> ProductDetailsState.Status.Unsubscribing(status.value)
                },
                blocks = mutableListOf(*blocks.blocksResultToList().toTypedArray())
            ) else null
        }.filterNotNull()
    }
}
