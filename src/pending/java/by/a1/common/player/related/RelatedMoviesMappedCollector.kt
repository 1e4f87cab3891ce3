/*
 * Maps each item-list state into a Content state that carries the list's items under a localized
 * recommendation title, and emits it downstream straight away.
 */
package by.a1.common.player.related

import by.a1.common.R
import by.a1.common.content.cards.CardItem
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.flow.FlowCollector

internal class RelatedMoviesMappedCollector(
    private val downstream: FlowCollector<RelatedContentState.Content>,
    private val owner: ObserveRelatedContent,
) : FlowCollector<ItemsListState<out CardItem>> {
    override suspend fun emit(value: ItemsListState<out CardItem>) {
        downstream.emit(
            RelatedContentState.Content(
                cards = value.items,
                name = if (ApplicationBase.getInstance().resources.getBoolean(R.bool.change_recommendation_content)) {
                    owner.resources.getString(R.string.recommended_tv)
                } else {
                    owner.resources.getString(R.string.recommended)
                },
            )
        )
    }
}
