/*
 * Maps a nullable layout settings response to a CardLayoutSettingsItem, resolving the layout
 * string to a CardLayoutType by its key.
 */
package by.a1.common.cleanarchitecture.data.mapper.cardcollections

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.cleanarchitecture.data.model.cardcollection.CardLayoutSettingsResponse
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import by.a1.common.content.cardCollection.CardLayoutType
import toothpick.InjectConstructor

@StabilityInferred(parameters = 0)
@InjectConstructor
class CardLayoutSettingsMapper :
    MapperWithNull<CardLayoutSettingsItem, CardLayoutSettingsResponse> {

    override fun map(response: CardLayoutSettingsResponse?): CardLayoutSettingsItem {
        return CardLayoutSettingsItem(
            id = response?.id.orEmpty(),
            layout = CardLayoutType.values().find { it.key == response?.layout.orEmpty() }
                ?: CardLayoutType.HORIZONTAL,
            disableText = response?.disableText ?: false
        )
    }
}
