/*
 * Loads the content segments for one product and renders them with the product's description and
 * banner. The fetch starts in init, not on attach. It calls GetContentByProductInteractor with the
 * product id and description name inside offline handling, then stores the result. Both the fetch
 * and onViewAttached call updateView. Either order of fetch completion and view attachment can
 * therefore lead to a render.
 */
package com.talnemex.smartphone.screens.productDetails.description

import com.talnemex.features.offlineDetection.OfflineHandler
import com.talnemex.features.products.ProductInfo
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.interactors.products.GetContentByProductInteractor
import com.talnemex.v3.items.ContentByProductSegment
import by.a1.common.payments.NamedItem

class ProductDescriptionPresenter(private val item: ProductInfo) : MvpPresenter<ProductDescriptionView>() {
    private val getContent = GetContentByProductInteractor()

    /**
     * Stays null until the fetch completes; updateView turns null into an empty list, so early
     * renders show no segments.
     */
    private var content: List<ContentByProductSegment>? = null

    init {
        runWhilePresenterAlive {
            OfflineHandler.withOfflineHandling {
                val fetchResult =
                    getContent.interact(NamedItem(item.id, item.description.name)).await()

                // Only the result's items are kept.
                content = fetchResult.items

                updateView()
            }
        }
    }

    private fun updateView() {
        withView {
            renderState(
                ProductDescriptionView.State(
                    description = item.description,
                    banner = item.banner,
                    content = content.orEmpty()
                )
            )
        }
    }

    /**
     * Renders again on every attach, which gives a newly attached view the current state,
     * including content that arrived while no view was attached.
     */
    override fun onViewAttached() {
        super.onViewAttached()

        updateView()
    }
}
