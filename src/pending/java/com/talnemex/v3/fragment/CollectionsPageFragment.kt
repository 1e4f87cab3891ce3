/*
 * A page fragment that lists a page's collections with their items. onCreate takes the title from
 * the arguments, and the presenter loads chunks through GetPageCollectionsWithItems using
 * CollectionsParams with the page id.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import com.talnemex.data.PageData
import com.talnemex.smartphone.R
import com.talnemex.utils.PageUtil
import com.talnemex.v3.interactors.collections.GetPageCollectionsWithItems
import com.talnemex.v3.items.params.CollectionsParams
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ItemsListPresenter
import com.talnemex.v3.view.ItemsListView

class CollectionsPageFragment : PageMvpFragment<ItemsListPresenter, ItemsListView>() {
    override fun getLayoutRes(): Int = R.layout.fragment_simple_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is read from the arguments before any view exists, so it is ready for the page
        // container.
        title = PageUtil.extractPageTitle(arguments)
    }

    override fun createMvpView(view: View) = ItemsListView(
            view.findViewById(R.id.grid),
            view.findViewById(R.id.loadingIndicator),
            view.findViewById(R.id.offlineLabel),
            RouterImpl(activity!!)
    )

    override fun createMvpPresenter() = ItemsListPresenter().apply {
        // This throws if the fragment was created without arguments.
        val item = arguments!!.getParcelable<PageData>("item")
        // The id from the PageData under "item" wins when it is non-null; otherwise the "id"
        // string is used, and it stays null if neither is present.
        val id = item?.id ?: arguments!!.getString("id")

        setItemsChunkInteractor(
                GetPageCollectionsWithItems(),
                CollectionsParams(id)
        )
    }
}
