/*
 * Holds one search suggestion text, empty by default but nullable.
 */
package by.a1.common.cleanarchitecture.data.model.search

import unnamed.hn7

data class SuggestionResponse(
    @hn7("value")
    val value: String? = ""
)
