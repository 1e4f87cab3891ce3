/*
 * Maps screen or context keys to card layout settings, built from the screen card config list. A
 * lookup falls back to a horizontal layout with subtitles shown.
 */
package by.a1.common.configs

import android.os.Parcelable
import by.a1.common.content.CardsContext
import by.a1.common.content.cardCollection.CardLayoutSettings
import by.a1.common.content.cardCollection.CardLayoutType
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LayoutConfigs(
    val configs: Map<String, CardLayoutSettings>?
) : Serializable, Parcelable {

    /**
     * Falls back to a horizontal layout with subtitles when configs are null or lack this context.
     */
    fun getConfig(context: CardsContext): CardLayoutSettings =
        configs?.get(context.value) ?: defaultConfig

    companion object {
        private val defaultConfig =
            CardLayoutSettings(type = CardLayoutType.HORIZONTAL, withoutSubtitles = false)

        /**
         * Each DTO is keyed under both its id and its screen. For example {id "a", screen "home"}
         * gives "a" and "home", both pointing at the same settings. When keys repeat, toMap keeps
         * the later entry. A null list leaves configs null.
         */
        fun fromDto(dto: List<LayoutConfigsDto>?): LayoutConfigs = LayoutConfigs(
            configs = dto?.flatMap { dtoItem ->
                val config = CardLayoutSettings.fromDto(dtoItem.layoutSettingsDto)
                // listOfNotNull drops a missing id or screen, so a DTO that has neither adds
                // nothing.
                listOfNotNull(
                    dtoItem.id?.let { it to config },
                    dtoItem.screen?.let { it to config }
                )
            }?.toMap()
        )
    }

}
