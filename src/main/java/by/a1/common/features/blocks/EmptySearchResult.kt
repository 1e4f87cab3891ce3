/*
 * Empty-search placeholder whose id is its query, so results with equal queries share an id.
 */
package by.a1.common.features.blocks

import com.talnemex.difflist.WithId

data class EmptySearchResult(val query: String, val collectionTitle: String?) : WithId {
    override val id: String = query
}
