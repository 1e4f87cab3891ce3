/*
 * Raw platform record, where Gson reads the JSON field "name" into id.
 */
package com.talnemex.common.content.faq

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class QuestionPlatformDto(
    @SerializedName("name")
    val id: String?,
    val description: String?
) : Serializable
