/*
 * Gson-mapped, Java-serializable label record; id and type are required, while both colors and
 * name may be absent.
 */
package by.a1.common.content.base

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LabelDto(
    @SerializedName("id") val id: String,
    @SerializedName("bg_color") val backgroundColor: String?,
    @SerializedName("type") val type: String,
    @SerializedName("name") val name: String?,
    @SerializedName("text_color") val textColor: String?,
) : Serializable
