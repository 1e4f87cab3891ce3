package by.a1.common.content.faq

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A FAQ platform as the server lists it; its name is the platform key. */
class QuestionPlatformDto(
    @SerializedName("name")
    val id: String?,
    val description: String?
) : Serializable
