/*
 * Keeps a TV screen's recommendation list in a state flow and loads it either from a content
 * identity or from a list of content types. Both loads run as IO coroutines in viewModelScope and
 * end by setting isLoading to false with the items. Failures end with an empty list. The two
 * request functions share one flag, so through them only the first request of either kind starts a
 * load. The same state also records the last focused recommendation index.
 */
package by.a1.androidTv.newscreens.base.recommendations.viewmodel

import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.base.recommendations.data.RecommendationsState
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.movies.GetRecommendedContentBlock
import by.a1.common.features.main.BaseViewModel
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

class RecommendationViewModel(
    private val getRecommendedContentBlock: GetRecommendedContentBlock,
    private val cardsUseCase: CardsUseCase,
    private val userUseCase: UserUseCase,
) : BaseViewModel() {

    val state = createStateFlow(RecommendationsState())
    /**
     * Set by either request function and never reset, so after the first request both request
     * functions return without loading.
     */
    private var loadRequested = false

    fun loadRecommendations(
        contentIdentity: ContentIdentity,
        contentIsLoaded: ((Boolean) -> Unit)? = null
    ) = viewModelScope.launchIO {
        // collectLatest cancels a pending delay and update when a newer block arrives within 500
        // ms, so only the latest emission reaches the state.
        getRecommendedContentBlock.invoke(contentIdentity).collectLatest {
            delay(500L)
            state.update { state ->
                state.copy(isLoading = false, recommendations = it.items)
            }
            // The callback gets true when the block has no items, not when loading failed.
            contentIsLoaded?.invoke(it.items.isEmpty())
        }
    }

    fun loadRecommendationsForTypes(
        supportedContentTypes: List<ContentType>
    ) = viewModelScope.launchIO {
        load(
            onSuccess = { result ->
                state.update {
                    // A Failure returned by the block is handled like onFailure: the list is
                    // cleared rather than keeping old items.
                    it.copy(
                        isLoading = false,
                        recommendations = when (result) {
                            is Result.Success -> result.data
                            is Result.Failure -> emptyList()
                        }
                    )
                }
            },
            onFailure = {
                state.update {
                    it.copy(
                        isLoading = false,
                        recommendations = emptyList()
                    )
                }
            }
        ) {
            // Only the first emission is taken, which is one page starting at offset 0 with the
            // default limit.
            cardsUseCase.loadRecommendationCards(
                contentTypes = supportedContentTypes,
                context = "",
                layoutSettings = CardLayoutSettingsItem(
                    "recommendations",
                    CardLayoutType.VERTICAL,
                    false
                ),
                offset = 0,
                limit = PaginationParams.DEFAULT_LIMIT
            ).first()
        }
    }

    fun requestRecommendations(
        contentIdentity: ContentIdentity,
        contentIsLoaded: ((Boolean) -> Unit)?
    ) {
        if (loadRequested) {
            return
        }
        loadRequested = true
        loadRecommendations(contentIdentity, contentIsLoaded)
    }

    fun requestRecommendationsForTypes(
        supportedContentTypes: List<ContentType>
    ) {
        if (loadRequested) {
            return
        }
        loadRequested = true
        loadRecommendationsForTypes(supportedContentTypes)
    }

    fun setSelectedIndex(index: Int) {
        // Only the focus index changes, so items and the loading flag are kept.
        state.update {
            it.copy(lastFocusedRecommendationsIndex = index)
        }
    }

    companion object
}
