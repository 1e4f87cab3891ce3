/*
 * Produces one recommendations block for one piece of content. invoke returns a cold flow that
 * loads cards for the content's id and type through CardsUseCase with a vertical layout setting.
 * It takes only the first result and wraps the cards in a RecommendationsBlockItem titled from a
 * string resource.
 */
package by.a1.common.content.movies

import android.content.res.Resources
import by.a1.common.R
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentIdentity
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.recommendations.RecommendationsBlockItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import toothpick.InjectConstructor

@InjectConstructor
class GetRecommendedContentBlock(
    private val cardsUseCase: CardsUseCase,
    private val resources: Resources
) {

    operator fun invoke(contentIdentity: ContentIdentity): Flow<RecommendationsBlockItem> {
        return flow {
            val cardLayoutSettingsItem = CardLayoutSettingsItem(
                id = "recommended",
                layout = CardLayoutType.VERTICAL,
                disableText = false
            )

            // Offset 0 with limit Int.MAX_VALUE requests every card at once, so hasMoreItems is
            // false below. first() stops after the use case's first emission.
            val cardsResult = cardsUseCase.loadCardsByContentType(
                contentId = contentIdentity.id,
                contentType = contentIdentity.type,
                cardLayoutSettingsItem = cardLayoutSettingsItem,
                offset = 0,
                limit = Int.MAX_VALUE
            ).first()

            // A failure yields an empty block rather than an error, so collectors cannot tell a
            // failed load from having no recommendations.
            val cards = when (cardsResult) {
                is Result.Success -> cardsResult.data
                is Result.Failure -> listOf()
            }

            val recommendationsBlockItem = RecommendationsBlockItem(
                id = "Recommended",
                name = resources.getString(R.string.e3),
                items = cards,
                hasMoreItems = false,
                CardsContext.Empty,
                contentTypes = listOf(contentIdentity.type)
            )

            emit(recommendationsBlockItem)
        }
    }
}
