/*
 * Lists the series of one product, titled by the product name and loaded in chunks by product id.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.v3.interactors.products.GetSeriesByProductInteractor
import by.a1.common.payments.NamedItem
import com.talnemex.v3.items.params.ProductItemsParams
import com.talnemex.v3.presenter.ItemsListPresenter

class SeriesByProductActivity : ItemsListActivity() {
    /**
     * Read once on first use; throws if the "item" extra is missing or is not a NamedItem.
     */
    private val product by lazy { intent.getSerializableExtra("item") as NamedItem }

    override fun getPageTitle() = product.name

    override fun ItemsListPresenter.initPresenter() = setItemsChunkInteractor(
        GetSeriesByProductInteractor(),
        ProductItemsParams(product.id)
    )
}
