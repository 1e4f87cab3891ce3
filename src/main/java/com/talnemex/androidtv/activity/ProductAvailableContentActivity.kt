package com.talnemex.androidtv.activity

import by.a1.common.payments.NamedItem
import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.app.Page
import com.talnemex.v3.interactors.products.GetContentByProductInteractor
import com.talnemex.v3.presenter.ItemsListPresenter

/**
 * The content that a product gives: its channels, movies and series, one segment each.
 */
class ProductAvailableContentActivity : ItemsListActivity() {

    private val product: NamedItem by lazy { intent.getSerializableExtra(Page.ARG_PRODUCT) as NamedItem }

    override fun getPageTitle() = product.name

    override fun ItemsListPresenter.initPresenter() {
        setItemsChunkInteractor(GetContentByProductInteractor(), product)
    }
}
