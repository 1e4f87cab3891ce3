/*
 * Builds RecommendationViewModel instances from three use cases that Toothpick injects through the
 * constructor. The AndroidX ViewModel machinery calls create only when no ViewModel exists yet
 * under the requested key.
 */
package by.a1.androidTv.newscreens.base.recommendations.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import by.a1.androidTv.newscreens.base.recommendations.viewmodel.RecommendationViewModel
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase
import by.a1.common.content.movies.GetRecommendedContentBlock

import toothpick.InjectConstructor

@InjectConstructor
class RecommendationVmFactory(
    private val getRecommendedContentBlock: GetRecommendedContentBlock,
    private val cardsUseCase: CardsUseCase,
    private val userUseCase: UserUseCase
) : ViewModelProvider.Factory{

    /**
     * modelClass is never consulted: the result is always a RecommendationViewModel cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RecommendationViewModel(
        getRecommendedContentBlock, cardsUseCase, userUseCase
    ) as T
}
