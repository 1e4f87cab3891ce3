/*
 * When disposed, passes the model's current digitMode back into setDigitMode, reapplying the mode
 * it holds.
 */
package by.a1.androidTv.screens.pinCode

import androidx.compose.runtime.DisposableEffectResult
import by.a1.androidTv.screens.pinCode.viewmodel.TvPinViewModel

internal class DigitModeDisposableEffect(
    private val model: TvPinViewModel,
) : DisposableEffectResult {
    override fun dispose() = model.setDigitMode(model.digitMode)
}
