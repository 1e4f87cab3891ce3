/*
 * Builds a flow of a product's detail screen state from three sources: its subscription status,
 * content blocks for its channels, movies, series and audio shows, and the purchasable product
 * itself. One block per content type is built up front with layout settings from config. combine
 * then re-emits whenever any source emits, and each result becomes a ProductState once the
 * purchasable is present.
 */
package by.a1.common.content

import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.content.blocks.GetBlocksWithItemsForPage
import by.a1.common.content.blocks.blocksResultToList
import by.a1.common.content.purchasableContent.ObservePurchasable
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.products.ProductStatus
import by.a1.common.payments.products.usecases.ObserveProductStatusInteractor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveProductDetailsState(
    private val observePurchasable: ObservePurchasable,
    private val getBlocksWithItems: GetBlocksWithItemsForPage,
    private val configUseCase: ConfigUseCase,
    private val observeStatus: ObserveProductStatusInteractor
) {

    /**
     * One product block is built per entry, in this order.
     */
    private val cardsContentTypes = listOf(
        ContentType.CHANNELS,
        ContentType.MOVIES,
        ContentType.SERIES,
        ContentType.AUDIOSHOWS
    )

    private val screenPrefix = "product_items-"

    operator fun invoke(productIdentity: PurchasableIdentity): Flow<ProductState> {
        val productBlocks = cardsContentTypes
            .map {
                // The config screen name is this prefix followed by the content type's key, so
                // each content type can have its own card layout.
                val screen = CardsContext.Screen(screenPrefix + it.key)
                PageBlock.ProductBlock(
                    productId = productIdentity.id,
                    layoutSettings = configUseCase.findCardLayoutSettings(screen).let { settings ->
                        CardLayoutSettingsItem(
                            it.key,
                            settings.layout,
                            settings.disableText
                        )
                    },
                    contentType = it
                )
            }
        // combine emits only after every source has emitted once. Results whose purchasable is
        // null are dropped, and the rest are cast to Purchasable.Product, which throws for any
        // other kind. The block count flow is fixed at the number of prepared blocks.
        return combine(
            observeStatus.observe(productIdentity.id),
            getBlocksWithItems(
                productBlocks,
                flowOf(productBlocks.size)
            ),
            observePurchasable(productIdentity),
            ::Triple
        ).filter { it.third != null }
            .map { (status, blocks, purchasable) ->
                purchasable as Purchasable.Product
                val productStatus = status.let {
                    // A pending purchase maps to the plan whose id matches the status's plan id;
                    // first throws if the product has no such plan.
                    when (it) {
                        is ProductStatus.AvailableForSubscription -> ProductState.Status.AvailableToSubscribe(
                            it.error
                        )

                        is ProductStatus.Subscribed -> ProductState.Status.Subscribed(it.subscription)
                        is ProductStatus.PurchaseInProgress -> ProductState.Status.Pending(
                            purchasable.plans.first { plan -> plan.id == it.planId }
                        )
                    }
                }
                // Blocks that came back null are removed from the list.
                ProductState(
                    purchasable,
                    productStatus,
                    blocks.blocksResultToList().filterNotNull()
                )
            }
    }
}
