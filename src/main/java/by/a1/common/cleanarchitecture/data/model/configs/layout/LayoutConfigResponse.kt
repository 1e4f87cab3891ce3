/*
 * Maps one layout entry from JSON to an id, a screen name and optional card settings.
 */
package by.a1.common.cleanarchitecture.data.model.configs.layout

import by.a1.common.cleanarchitecture.data.model.cardcollection.CardLayoutSettingsResponse
import com.google.gson.annotations.SerializedName

/**
 * A missing "card_config" key leaves layoutSettings null, and a missing id or screen leaves an
 * empty string.
 */
data class LayoutConfigResponse(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("screen")
    val screen: String? = "",
    @SerializedName("card_config")
    val layoutSettings: CardLayoutSettingsResponse? = null
)
