/*
 * Holds the text of one suggestion, with an id and a local flag.
 */
package by.a1.common.content.search

import by.a1.common.features.difflist.WithId

class SuggestionItem(
        val value: String,
        override val id: String,
        val isLocal: Boolean
) : WithId {

    companion object {
        /**
         * The id reuses the text, so equal texts share an id; isLocal stays false unless the
         * caller passes true.
         */
        fun fromDto(dto: SuggestionDto, isLocal: Boolean = false): SuggestionItem = SuggestionItem(
                value = dto.value,
                id = dto.value,
                isLocal = isLocal
        )
    }
}
