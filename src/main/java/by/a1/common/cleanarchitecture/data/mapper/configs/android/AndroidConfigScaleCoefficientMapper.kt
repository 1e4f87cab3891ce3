/*
 * Maps one scale coefficient entry, substituting fixed defaults for a missing text or ratio.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.android

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.cleanarchitecture.data.model.configs.android.AndroidConfigScaleCoefficientResponse
import by.a1.common.cleanarchitecture.domain.model.configs.android.AndroidConfigScaleCoefficientItem
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@StabilityInferred(parameters = 0)
@InjectConstructor
class AndroidConfigScaleCoefficientMapper :
    MapperWithNull<AndroidConfigScaleCoefficientItem, AndroidConfigScaleCoefficientResponse> {
    /**
     * A null response produces an item holding both defaults. Text and ratio are defaulted
     * independently, so a response that carries only a ratio keeps that ratio.
     */
    override fun map(response: AndroidConfigScaleCoefficientResponse?): AndroidConfigScaleCoefficientItem {
        return AndroidConfigScaleCoefficientItem(
            text = response?.text ?: DEFAULT_TEXT_SCALE,
            ratio = response?.ratio ?: DEFAULT_RATIO
        )
    }

    companion object {
        /**
         * Placeholder text used when the response carries none.
         */
        const val DEFAULT_TEXT_SCALE = "пусто"
        const val DEFAULT_RATIO = 1.0f
    }
}
