/*
 * Gson model of card layout options: a layout name and a flag that says whether card text is
 * turned off.
 */
package by.a1.common.cleanarchitecture.data.model.cardcollection

import com.google.gson.annotations.SerializedName

data class CardLayoutSettingsResponse(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("layout")
    val layout: String? = "",
    @SerializedName("disable_text")
    val disableText: Boolean? = null,
)
