/*
 * Turns an optional content and context pair into a related-content flow: null yields a single
 * CardsArgs, and anything else yields a flow that restarts for each distinct loading-state pair.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.player.RelatedContentContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

internal class RelatedContentIdentityTransform(
    private val owner: ObserveRelatedContent
) {
    suspend operator fun invoke(
        contentContext: Pair<ContentIdentity, RelatedContentContext>?
    ): Flow<RelatedContent> {
        if (contentContext == null) return flowOf(RelatedContent.CardsArgs)
        val (content, context) = contentContext
        // Sets the owner's active flag to the opposite of the current loading state before the
        // pair flow is built.
        owner.active = !owner.loadingState.value
        return RelatedLoadingStatePairs(owner.loadingState, owner)
            .distinctUntilChanged()
            .flatMapLatest { (_, active) ->
                owner.getRelatedContentFlow(content, context, active)
            }
    }
}
