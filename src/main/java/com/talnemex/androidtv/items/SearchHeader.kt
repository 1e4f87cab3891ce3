/*
 * Carries a search query under an id that never changes.
 */
package com.talnemex.androidtv.items

import com.talnemex.difflist.WithId

data class SearchHeader(
    val query: String
) : WithId {
    override val id = "searchQuery"
}
