/*
 * Builds the Android TV configuration item by mapping the update version through
 * AndroidTvConfigUpdateVersionMapper and copying its fields into the item's own UpdateVersionItem
 * type.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.androidtv

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.cleanarchitecture.data.model.configs.androidtv.AndroidTvConfigResponse
import by.a1.common.configs.android.tv.AndroidTvConfigItem
import by.a1.common.configs.android.tv.UpdateVersionImportance
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@StabilityInferred(parameters = 0)
@InjectConstructor
class AndroidTvConfigMapper(
    private val androidTvConfigUpdateVersionMapper: AndroidTvConfigUpdateVersionMapper
) : MapperWithNull<AndroidTvConfigItem, AndroidTvConfigResponse> {
    override fun map(response: AndroidTvConfigResponse?): AndroidTvConfigItem {
        return AndroidTvConfigItem(androidTvConfigUpdateVersionMapper.map(response?.updateVersion).let {
            // Importance is converted by enum constant name with valueOf. That call throws
            // IllegalArgumentException unless UpdateVersionImportance declares every name the
            // domain enum has, including UNDEFINED.
            AndroidTvConfigItem.UpdateVersionItem(it.version, UpdateVersionImportance.valueOf(it.importance.name), it.url, it.postponeUpdateTime)
        })
    }
}
