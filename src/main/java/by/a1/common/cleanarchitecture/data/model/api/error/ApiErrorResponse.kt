/*
 * Models one error entry from a server response, read by Gson from JSON keys and exposed through
 * accessors that never return null.
 */
package by.a1.common.cleanarchitecture.data.model.api.error

import com.google.gson.annotations.SerializedName

data class ApiErrorResponse(
    @SerializedName("id") private val id: String? = "",
    @SerializedName("object") private val type: String? = "",
    @SerializedName("code") private val code: String? = "",
    @SerializedName("title") private val title: String? = "",
    @SerializedName("fallback_message") val fallback_message: String? = ""
) {
    /**
     * Each getter turns null into an empty string, so a JSON "code": null yields getCode() == ""
     * and callers need no null checks.
     */
    fun getId(): String = id.orEmpty()
    fun getType(): String = type.orEmpty()
    fun getCode(): String = code.orEmpty()
    fun getTitle(): String = title.orEmpty()
    /**
     * The same null-to-empty mapping is applied to the public fallback_message property, which
     * stays readable raw.
     */
    val fallbackMessage get() = fallback_message.orEmpty()
}
