/*
 * Holds a RelatedContentState in a var, so it can be replaced without copying.
 */
package by.a1.common.player.data

import by.a1.common.player.related.RelatedContentState

data class VodExtendedData(
    var relatedContent: RelatedContentState
)
