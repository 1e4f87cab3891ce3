/*
 * Supplies the statistics screen with the user's viewing summary and a row of recommended cards.
 * Both repositories come from a Toothpick scope. During construction, loadData() pairs a one-shot
 * summary request with a state flow of recommendations and hands the result to PageStateHandler
 * with loading enabled. The recommendation request goes through the base class's load helper,
 * which writes either the result or an empty list into that shared flow.
 */
package by.a1.androidTv.screens.aboutSystem.statistics

import by.a1.common.api.PaginationParams
import by.a1.common.api.UserInfo
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.recommendations.RecommendationsRepository
import by.a1.common.features.main.BaseViewModel
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.users.UserRepository
import by.a1.common.viewmodels.ViewSummaryViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import toothpick.Scope
import toothpick.ktp.KTP

class StatisticsScreenViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(ViewSummaryViewModel::class),
) : BaseViewModel() {

    internal val userRepository: UserRepository = scope.getInstance()
    private val recommendationsRepository: RecommendationsRepository =
        scope.getInstance()

    /**
     * Starts as an empty list so that combine in loadData can emit before the recommendation
     * request finishes.
     */
    private val recommendations = MutableStateFlow(emptyList<CardInfo>())

    val supportedContentTypes = listOf(
        ContentType.MOVIES,
        ContentType.SERIES,
        ContentType.CHANNELS,
        ContentType.AUDIOSHOWS
    )


    /**
     * Must stay below recommendations and supportedContentTypes: loadData() runs while the object
     * is being built and reads both, so moving this above them would leave them null.
     */
    val stateHandler = PageStateHandler(
        getContentFlow = loadData(),
        withLoading = true
    )

    private fun loadData(): Flow<Pair<ViewSummaryState, List<CardInfo>>> {
       // combine waits for one value from each source and re-emits whenever either changes, so it
       // yields (summary, []) first and (summary, up to 12 cards) once the request succeeds.
       return combine(
            observeSummaryState(),
            loadRecommendations()
        ) { viewSummary, recom ->
            viewSummary to recom
       }.flatMapLatest {
           flowOf(it)
       }
    }

    private fun loadRecommendations(): Flow<List<CardInfo>> {
         // load is called while the flow is being built, not when it is collected.
         // relationFilterId is null when no profile is set.
         load(
            request = {
                recommendationsRepository.getCardsChunk(
                    CardsParams.ParamsForType(
                        type = CardsType.UserBased.Recommendations,
                        pagination = PaginationParams(
                            limit = LIMIT
                        ),
                        relationFilterId = UserInfo.profileFlow.value?.id,
                        contentTypes = supportedContentTypes
                    )
                ).items
            },
            onResult = { recommendations.value = it },
            onError = { recommendations.value = emptyList() }
        )
        return recommendations
    }

    /**
     * Cold flow: each collector triggers its own summary request and gets one state.
     */
    private fun observeSummaryState() = flow {
        val summaryDto = userRepository.viewSummary()
        emit(ViewSummaryState.fromDto(summaryDto))
    }

    companion object {
        private const val LIMIT = 12
    }
}
