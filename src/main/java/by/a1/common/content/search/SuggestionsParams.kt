/*
 * Groups a suggestion query with its filters and resource types.
 */
package by.a1.common.content.search

class SuggestionsParams(
        val query: String,
        val filters: Map<String, String>,
        val resourceTypes: List<String>
)
