/*
 * Holds one search suggestion text, empty by default but nullable.
 */
package by.a1.common.cleanarchitecture.data.model.search

import com.google.gson.annotations.SerializedName

data class SuggestionResponse(
    @SerializedName("value")
    val value: String? = ""
)
