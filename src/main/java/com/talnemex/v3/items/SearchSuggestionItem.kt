package com.talnemex.v3.items

import by.a1.common.content.ContentType
import com.talnemex.difflist.WithId

/**
 * One line under the search field: a query saved on the device, one the server suggests, or a
 * top match that opens its details page.
 */
data class SearchSuggestionItem(val title: String, val info: Info) : WithId {
    override val id: String
        get() = "$info:$title"

    sealed class Info {
        object Local : Info()
        object Server : Info()
        data class TopMatch(val type: ContentType, val id: String) : Info()
    }
}
