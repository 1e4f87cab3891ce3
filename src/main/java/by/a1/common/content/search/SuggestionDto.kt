/*
 * Gson model holding the text of one search suggestion.
 */
package by.a1.common.content.search

import com.google.gson.annotations.SerializedName

data class SuggestionDto(
    @SerializedName("value") val value: String
)
