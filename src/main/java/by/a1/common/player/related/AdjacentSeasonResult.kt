/*
 * Pairs a series related-content state with the content identity to target.
 */
package by.a1.common.player.related

import by.a1.common.content.ContentIdentity

internal data class AdjacentSeasonResult(
    val relatedContent: RelatedContentState.Series,
    val targetIdentity: ContentIdentity,
)
