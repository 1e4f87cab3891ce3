/*
 * Keeps the collection for the details screen and publishes it as state. The state starts as
 * loading. handleArguments either takes a collection passed in the "item" extra or fetches one by
 * the "id" extra. The state becomes content once a collection is set, or error if the fetch fails.
 */
package com.talnemex.androidtv.activity.collectionDetails

import android.os.Bundle
import com.talnemex.core.BaseMvvmViewModel
import com.talnemex.mvvm.base.extensions.subscribeWithHandlers
import com.talnemex.v3.interactors.collections.GetCollectionByIdInteractor
import com.talnemex.v3.items.ShortCollectionItem

class CollectionDetailsActivityViewModel : BaseMvvmViewModel<CollectionDetailsState>() {
    override val initialState: CollectionDetailsState = CollectionDetailsState.CollectionDetailsLoading

    private val collectionInteractor = GetCollectionByIdInteractor()

    /**
     * Holds the last collection that was set. While it is null, publishCollection emits nothing.
     */
    private var collection: ShortCollectionItem? = null

    private fun setCollection(item: ShortCollectionItem) {
        collection = item
        publishCollection()
    }

    private fun publishCollection() {
        collection?.let {
            setState(CollectionDetailsState.CollectionDetailsContent(it))
        }
    }

    private fun loadCollectionFromApi(id: String) {
        // The subscription is registered with addDisposable so it is owned by the view model.
        collectionInteractor.get(id).subscribeWithHandlers(
            onError = { setState(CollectionDetailsState.CollectionDetailsError) },
            onItem = { setCollection(it) }
        ).also { addDisposable(it) }
    }

    fun handleArguments(arguments: Bundle?) {
        val item = arguments?.getSerializable("item") as? ShortCollectionItem

        // If the extras are null or hold neither key, the fetch still runs, with an empty id.
        if (item != null) setCollection(item) else loadCollectionFromApi(arguments?.getString("id") ?: "")
    }
}
