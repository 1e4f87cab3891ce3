/*
 * Holds one suggestion string as returned by the suggestions endpoint.
 */
package com.talnemex.common.content.search

class SuggestionDto(
    val value: String
)
