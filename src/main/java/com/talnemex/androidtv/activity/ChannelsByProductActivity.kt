/*
 * Lists a product's channels on the paginated items-list screen, titled with the product's name
 * and requesting the first chunk by the product's id.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.v3.interactors.products.GetChannelsByProductInteractor
import by.a1.common.payments.NamedItem
import com.talnemex.v3.items.params.ProductItemsParams
import com.talnemex.v3.presenter.ItemsListPresenter

class ChannelsByProductActivity : ItemsListActivity() {
    /**
     * Resolved on first use; the cast throws if the "item" extra is missing or is not a NamedItem.
     */
    private val product by lazy { intent.getSerializableExtra("item") as NamedItem }

    override fun getPageTitle(): String = product.name

    override fun ItemsListPresenter.initPresenter() {
        setItemsChunkInteractor(
                interactor = GetChannelsByProductInteractor(),
                firstChunkParams = ProductItemsParams(product.id)
        )
    }
}
