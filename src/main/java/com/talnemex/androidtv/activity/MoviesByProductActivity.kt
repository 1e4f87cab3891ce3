/*
 * Lists the movies of one product: the product in the intent gives the page title and, through its
 * id, the params for the paged movies interactor.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.v3.interactors.products.GetMoviesByProductInteractor
import by.a1.common.payments.NamedItem
import com.talnemex.v3.items.params.ProductItemsParams
import com.talnemex.v3.presenter.ItemsListPresenter

class MoviesByProductActivity : ItemsListActivity() {

    /**
     * Read from the intent on first use and then cached, and a missing or non-NamedItem extra
     * makes the cast throw.
     */
    private val product: NamedItem by lazy { intent.getSerializableExtra("item").let { it as NamedItem } }

    override fun getPageTitle() = product.name

    override fun ItemsListPresenter.initPresenter() {
        setItemsChunkInteractor(
            GetMoviesByProductInteractor(),
            ProductItemsParams(product.id)
        )
    }
}
