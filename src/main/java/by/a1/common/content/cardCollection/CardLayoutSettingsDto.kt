/*
 * Gson-mapped card layout settings; either field may be null, and CardLayoutSettings.fromDto fills
 * in defaults.
 */
package by.a1.common.content.cardCollection

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CardLayoutSettingsDto(
    @SerializedName("layout")
    val layout: String?,
    @SerializedName("disable_text")
    val disableText: Boolean?
) : Serializable
