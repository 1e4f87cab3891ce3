/*
 * Shows a collection's title and feeds its items into a child list presenter. A collection passed
 * to the constructor configures the list loader immediately. When it is null, the collection is
 * fetched by id on attach, and then the loader and the title are set up.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.CollectionDetails
import com.talnemex.v3.interactors.collections.GetCollectionByIdInteractor
import com.talnemex.v3.interactors.collections.GetCollectionItemsInteractor
import com.talnemex.v3.items.ShortCollectionItem

class CollectionDetailsPresenter(private val id: String, private var collection: ShortCollectionItem?) : MvpPresenter<CollectionDetails.View>(), CollectionDetails.Presenter {
    private val getCollectionById = GetCollectionByIdInteractor()
    private val collectionItemsInteractor = GetCollectionItemsInteractor()
    private val listPresenter = bindChildTo(ItemsListPresenter()) { listView }

    init {
        // With a null collection this does nothing, and the loader is set only after the fetch in
        // onViewAttached.
        initItemsLoader()
    }

    override fun onViewAttached() {
        super.onViewAttached()

        showTitle()

        if (collection == null) {
            // The fetch runs only while collection is null, so once it has been stored, later
            // attaches skip it.
            runWhileViewAttached(getCollectionById.toTask(id) {
                collection = it
                initItemsLoader()
                showTitle()
            })
        }
    }

    private fun showTitle() {
        this.collection?.let {
            view?.showTitle(it.name)
        }
    }

    private fun initItemsLoader() {
        // Without itemsLoadingParams the list presenter gets no items interactor.
        collection?.itemsLoadingParams?.let { itemsParams ->
            listPresenter.setItemsChunkInteractor(collectionItemsInteractor, itemsParams)
        }
    }
}
