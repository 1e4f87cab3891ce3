/*
 * Wraps a suggestion as a diff-list item whose id is the suggestion text. isLocal tells local
 * suggestions apart from server ones.
 */
package com.talnemex.common.content.search

import com.talnemex.difflist.DiffListItem

class SuggestionItem(
    val value: String,
    override val id: String,
    val isLocal: Boolean
) : DiffListItem {
    companion object {
        fun fromDto(dto: SuggestionDto, isLocal: Boolean = false) = SuggestionItem(
            value = dto.value,
            id = dto.value,
            isLocal = isLocal
        )
    }
}
