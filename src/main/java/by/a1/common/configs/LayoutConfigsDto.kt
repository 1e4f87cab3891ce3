/*
 * One Gson-parsed entry of the screen card config list; LayoutConfigs.fromDto keys its settings by
 * id and screen.
 */
package by.a1.common.configs

import by.a1.common.content.cardCollection.CardLayoutSettingsDto
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LayoutConfigsDto(
    @SerializedName("id")
    val id: String?,
    @SerializedName("screen")
    val screen: String?,
    @SerializedName("card_config")
    val layoutSettingsDto: CardLayoutSettingsDto?,
) : Serializable
