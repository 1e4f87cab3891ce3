/*
 * Shows the items that belong to one product, which is passed in the launching intent. Subclasses
 * choose how the items are fetched. The product supplies both the screen title and the params
 * given to the presenter's chunk interactor.
 */
package com.talnemex.v3.activity

import android.os.Bundle

import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.smartphone.R
import by.a1.common.payments.NamedItem
import com.talnemex.v3.items.params.ProductItemsParams
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ItemsListPresenter
import com.talnemex.v3.view.ItemsListView

abstract class ProductItemsActivityBase : MvpActivity<ItemsListPresenter, ItemsListView>() {
    /**
     * This reads the "item" extra lazily. The non-null cast throws if the extra is missing or is
     * not a NamedItem.
     */
    private val product by lazy { intent.getSerializableExtra("item") as NamedItem }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = product.name
    }

    override fun createMvpPresenter() = ItemsListPresenter().apply {
        // The star-projected interactor is cast unchecked so that it fits the presenter's setter.
        // The params carry only the product id.
        setItemsChunkInteractor(getInteractor() as GetChunkInteractor<ProductItemsParams, Any>, ProductItemsParams(product.id))
    }

    protected abstract fun getInteractor(): GetChunkInteractor<ProductItemsParams, *>

    override fun createMvpView(): ItemsListView {
        setContentView(R.layout.activity_simple_list)

        return ItemsListView(
                list = findViewById(R.id.grid),
                loadingIndicator = findViewById(R.id.loadingIndicator),
                offlineLabel = findViewById(R.id.offlineLabel),
                router = RouterImpl(this)
        )
    }
}
