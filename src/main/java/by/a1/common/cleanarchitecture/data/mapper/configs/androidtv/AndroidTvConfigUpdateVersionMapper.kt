/*
 * Maps a nullable update version response to an AndroidTvConfigUpdateVersionItem. The importance
 * string is resolved to an enum by key, and every missing field gets a default.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.androidtv

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.cleanarchitecture.data.model.configs.androidtv.AndroidTvConfigUpdateVersionResponse
import by.a1.common.cleanarchitecture.domain.model.configs.androidtv.AndroidTvConfigUpdateVersionImportance
import by.a1.common.cleanarchitecture.domain.model.configs.androidtv.AndroidTvConfigUpdateVersionItem
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@StabilityInferred(parameters = 0)
@InjectConstructor
class AndroidTvConfigUpdateVersionMapper :
    MapperWithNull<AndroidTvConfigUpdateVersionItem, AndroidTvConfigUpdateVersionResponse> {

    override fun map(response: AndroidTvConfigUpdateVersionResponse?): AndroidTvConfigUpdateVersionItem {
        return AndroidTvConfigUpdateVersionItem(
            version = response?.version.orEmpty(),
            importance = AndroidTvConfigUpdateVersionImportance.values().find {
                it.key == response?.importance.orEmpty()
            } ?: AndroidTvConfigUpdateVersionImportance.UNDEFINED,
            url = response?.url.orEmpty(),
            postponeUpdateTime = response?.postponeUpdateTime
                ?: DEFAULT_POSTPONE_UPDATE_TIME
        )
    }

    companion object {
        const val DEFAULT_POSTPONE_UPDATE_TIME = 60
    }
}
