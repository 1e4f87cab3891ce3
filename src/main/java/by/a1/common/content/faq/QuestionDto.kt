/*
 * Gson-mapped FAQ entry as received, where the section and platform list may be absent and are
 * kept as raw strings.
 */
package by.a1.common.content.faq

import com.google.gson.annotations.SerializedName

data class QuestionDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("question")
    val question: String,
    @SerializedName("answer")
    val answer: String,
    @SerializedName("section")
    val section: String?,
    @SerializedName("platforms")
    val platforms: List<String>?
)
