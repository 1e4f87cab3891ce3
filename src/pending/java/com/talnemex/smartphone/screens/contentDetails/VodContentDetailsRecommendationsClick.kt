/*
 * Turns a click on a recommendations block into navigation to the cards destination. The block's
 * name, cards context and content types are passed along, with the type scoped to the identity of
 * the content currently held by the view model's state.
 */
package com.talnemex.smartphone.screens.contentDetails

import com.talnemex.common.content.CardsType
import by.a1.common.content.recommendations.RecommendationsBlockItem
import com.talnemex.smartphone.screens.cards.CardsArgs
import resources.R

internal class VodContentDetailsRecommendationsClick(
    private val fragment: VodContentDetailsFragment
) : (RecommendationsBlockItem) -> Unit {

    private fun openRecommendations(block: RecommendationsBlockItem) {
        val viewModel = fragment.getViewModel()
        val content = viewModel.stateHandler.stateOrNull
        // If no state is loaded yet, or the state has no identity, the click is ignored, because
        // the recommendations type cannot be built without an identity.
        val identity = content?.identity ?: return
        fragment
            .getRouter()
            .navController.navigate(
                R.id.cards,
                CardsArgs(
                    block.name,
                    CardsType.ContentRecommendations(identity),
                    block.cardsContext,
                    block.contentTypes.toTypedArray(),
                    false
                ).toBundle()
            )
    }

    /**
     * As a function type, the class can be passed directly as a click callback.
     */
    override fun invoke(block: RecommendationsBlockItem) {
        openRecommendations(block)
    }
}
