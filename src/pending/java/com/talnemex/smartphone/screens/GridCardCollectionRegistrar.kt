/*
 * Produces the diff-list item for non-grid card-collection blocks in the same way as the grid
 * variant. The row is bound with CardCollectionBinding and given a nested horizontal adapter, and
 * a click on a block opens collection details.
 */
package com.talnemex.smartphone.screens

import android.view.View
import by.a1.common.content.cardCollection.BlockCardCollectionWithItems
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.DiffItem
import com.talnemex.smartphone.screens.blocks.banners.CardCollectionViewHolder
import com.talnemex.smartphone.screens.collectionDetails.CollectionDetailsArgs
import by.a1.smartphone.screens.main.Router
import databinding.CardCollectionBinding
import resources.Ids

/**
 * The router serves both the nested adapter and navigation, while the builder callback is handed
 * on to createHorizontalCardsAdapter.
 */
internal class GridCardCollectionRegistrar(
    private val router: Router,
    private val alsoRegisterToHorizontalAdapter: (DiffAdapterFactory.Builder<Unit>) -> Unit
) : (Unit, View) -> DiffItem<BlockCardCollectionWithItems> {
    override fun invoke(initData: Unit, view: View): DiffItem<BlockCardCollectionWithItems> {
        val binding = CardCollectionBinding.bind(view)
        // Each invoke builds its own adapter. CollectionDetailsArgs gets a null id and the block's
        // collection, which is then converted to a Bundle for navigation.
        return CardCollectionViewHolder(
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
