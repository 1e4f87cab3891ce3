package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import by.a1.androidTv.newscreens.base.recommendations.ui.RecommendationsFocusableSection
import by.a1.androidTv.newscreens.base.recommendations.viewmodel.RecommendationViewModel
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.voddetails.base.data.recommendationFocusKey
import by.a1.androidTv.newscreens.voddetails.base.viewmodel.BaseVodDetailsPageViewModel
import by.a1.common.cleanarchitecture.domain.model.card.CardItem

/**
 * Encapsulates the logic for rendering the recommendations content item in a LazyVerticalGrid.
 *
 * @param viewModel The page view model providing the focus and card alignment flags
 * @param scope Focus scope for recommendations navigation
 * @param recommendationViewModel View model for handling recommendation item selection
 * @param uiState State holding current UI state with recommendations
 */
private class RecommendationsItemContent(
    private val viewModel: BaseVodDetailsPageViewModel,
    private val scope: TvFocusScope,
    private val recommendationViewModel: RecommendationViewModel,
    private val uiState: State<VodDetailsUiState>
) {
    @Composable
    fun LazyGridItemScope.renderRecommendations() {
        // The focus flag and two-row card alignment come from the page view model on every
        // composition. Cards come from the shared UI state.
        RecommendationsFocusableSection(
            modifier = Modifier,
            sectionKey = viewModel.isFocusEnabled(),
            scope = scope,
            testingTag = "vod_recommendations",
            cards = uiState.value.cards,
            cardItemKey = ::recommendationKey,
            enableTwoRowsSelectedCardAlignment = viewModel.isTwoRowsCardAlignmentEnabled(),
            onSelected = ::onRecommendationSelected
        )
    }

    /**
     * Selection goes to the recommendation view model, not the page view model.
     */
    private fun onRecommendationSelected(index: Int) {
        recommendationViewModel.setSelectedIndex(index)
    }

    /**
     * Only the card id feeds the key and the index is ignored, so a card keeps the same key when
     * its position changes.
     */
    private fun recommendationKey(item: CardItem, index: Int): String {
        return recommendationFocusKey(item.id)
    }
}
