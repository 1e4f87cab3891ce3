/*
 * Turns the recommendations repository's flow for one content item into a titled, vertically laid
 * out recommendations block. It emits a new block each time the repository emits, and the block's
 * title comes from Android string resources.
 */
package com.talnemex.common.content.movies

import android.content.res.Resources
import com.talnemex.common.StringRes
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.cardCollection.CardLayoutSettings
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.recommendations.ContentRecommendationsRepository
import com.talnemex.common.content.recommendations.RecommendationsBlockItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class GetRecommendedContentBlock(
    private val recommendationsRepository: ContentRecommendationsRepository,
    private val resources: Resources,
) {
    /**
     * Each upstream emission is mapped on its own, so the block is rebuilt in full rather than
     * appended to. The returned flow completes or fails when the repository's flow does.
     */
    operator fun invoke(contentIdentity: ContentIdentity): Flow<RecommendationsBlockItem> {
        return recommendationsRepository.getFlow(
            CardsParams.ParamsForType(
                CardsType.ContentRecommendations(
                    contentIdentity
                )
            )
        )
            .map {
                // The id and screen context are fixed strings, so every block built here shares
                // them whatever the content. Analytics get only the content's type, and hasMore is
                // passed through unchanged.
                RecommendationsBlockItem(
                    id = "Recommended",
                    title = resources.getString(StringRes.recommended),
                    items = it.items.map { CardItem.fromInfo(it, CardLayoutSettings(CardLayoutType.VERTICAL, isFullCover = false)) },
                    hasMore = it.hasMore,
                    context = CardsContext.Screen("recommendations_block"),
                    analyticTypes = listOf(contentIdentity.type)
                )
            }
    }
}
