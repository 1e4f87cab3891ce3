/*
 * Builds a layout config item from a nullable response, blanking a missing id or screen and
 * passing layout settings to the injected card layout settings mapper.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.layout

import by.a1.common.cleanarchitecture.data.mapper.cardcollections.CardLayoutSettingsMapper
import by.a1.common.cleanarchitecture.data.model.configs.layout.LayoutConfigResponse
import by.a1.common.cleanarchitecture.domain.model.configs.layout.LayoutConfigItem
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class LayoutConfigMapper(
    private val cardLayoutSettingsMapper: CardLayoutSettingsMapper,
) : MapperWithNull<LayoutConfigItem?, LayoutConfigResponse?> {

    /**
     * The result is non-null even though the interface allows null. A null response still gives an
     * item, and cardLayoutSettingsMapper then receives null.
     */
    override fun map(response: LayoutConfigResponse?): LayoutConfigItem =
        LayoutConfigItem(
            id = response?.id ?: "",
            screen = response?.screen ?: "",
            layoutSettings = cardLayoutSettingsMapper.map(response?.layoutSettings)
        )
}
