/*
 * Holds an API error payload read by Gson, with nullable raw fields behind getters that never
 * return null.
 */
package by.a1.common.api.meta

import com.google.gson.annotations.SerializedName

class ApiErrorDto(
    @SerializedName("id") private val rawId: String? = "",
    @SerializedName("object") private val rawType: String? = "",
    @SerializedName("code") private val rawCode: String? = "",
    @SerializedName("title") private val rawTitle: String? = "",
    @SerializedName("fallback_message") private val rawFallbackMessage: String? = "",
) {

    /**
     * A missing or null JSON value can leave the raw field null, so each getter returns an empty
     * string instead.
     */
    val id: String
        get() = rawId ?: ""

    val type: String
        get() = rawType ?: ""

    val code: String
        get() = rawCode ?: ""

    val title: String
        get() = rawTitle ?: ""

    val fallbackMessage: String
        get() = rawFallbackMessage ?: ""

    /**
     * Unlike fallbackMessage, this returns the raw value, which may be null.
     */
    val fallback_message: String?
        get() = rawFallbackMessage
}
