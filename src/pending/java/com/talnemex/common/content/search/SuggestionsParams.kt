/*
 * Bundles the query text, filter parameters and resource types for a suggestions request.
 */
package com.talnemex.common.content.search

class SuggestionsParams(
    val query: String,
    val filters: Map<String, String>,
    val resourceTypes: List<String>
)
