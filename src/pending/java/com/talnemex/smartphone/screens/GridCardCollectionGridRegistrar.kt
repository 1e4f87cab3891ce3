/*
 * Produces the diff-list item for grid card-collection blocks. Each call binds the row to
 * CardCollectionBinding, creates a horizontal cards adapter for the nested cards, and sets a click
 * handler that navigates to the collection details destination.
 */
package com.talnemex.smartphone.screens

import android.view.View
import by.a1.common.content.cardCollection.BlockCardCollectionGridWithItems
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.DiffItem
import com.talnemex.smartphone.screens.blocks.banners.CardCollectionGridViewHolder
import com.talnemex.smartphone.screens.collectionDetails.CollectionDetailsArgs
import by.a1.smartphone.screens.main.Router
import databinding.CardCollectionBinding
import resources.Ids

/**
 * alsoRegisterToHorizontalAdapter is passed unchanged to createHorizontalCardsAdapter together
 * with the router, and its type lets it act on that adapter's DiffAdapterFactory.Builder.
 */
internal class GridCardCollectionGridRegistrar(
    private val router: Router,
    private val alsoRegisterToHorizontalAdapter: (DiffAdapterFactory.Builder<Unit>) -> Unit
) : (Unit, View) -> DiffItem<BlockCardCollectionGridWithItems> {
    override fun invoke(initData: Unit, view: View): DiffItem<BlockCardCollectionGridWithItems> {
        val binding = CardCollectionBinding.bind(view)
        // createHorizontalCardsAdapter runs once per invoke, so once per view holder. Navigation
        // sets id to null and passes the whole collection object in CollectionDetailsArgs instead.
        return CardCollectionGridViewHolder(
            binding,
            adapter = createHorizontalCardsAdapter(router = router, alsoRegisterToHorizontalAdapter = alsoRegisterToHorizontalAdapter)
        ) { item ->
            // Opens the collection details screen for the clicked block.
            router.navController.N(
                Ids.collectionDetails,
                CollectionDetailsArgs(
                    id = null,
                    collection = item.collection
                ).toBundle()
            )
        }
    }
}
