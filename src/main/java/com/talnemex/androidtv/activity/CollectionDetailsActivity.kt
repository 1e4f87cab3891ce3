/*
 * Shows a collection's items in the shared items-list layout through the MVP base, with a router
 * for navigation. The presenter gets a collection id and, when one is supplied, the collection
 * itself.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.CollectionDetailsView
import com.talnemex.leanback.R
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.CollectionDetailsPresenter

class CollectionDetailsActivity : MvpActivity<CollectionDetailsPresenter, CollectionDetailsView>() {
    override fun createMvpView(): CollectionDetailsView {
        setContentView(R.layout.activity_items_list)
        return CollectionDetailsView(
            router = RouterImpl(this),
            list = findViewById(R.id.list),
            loadingIndicator = findViewById(R.id.loadingIndicator),
            offlineLabel = findViewById(R.id.offlineLabel)
        )
    }

    override fun createMvpPresenter(): CollectionDetailsPresenter {
        val collection= intent.getSerializableExtra("item") as? ShortCollectionItem
        // The serialized collection's id takes priority. The plain "id" extra is used only when
        // "item" is absent or is not a ShortCollectionItem, and if both are missing the id is
        // null.
        val id = collection?.id ?: intent.getStringExtra("id")
        return CollectionDetailsPresenter(id, collection)
    }
}
