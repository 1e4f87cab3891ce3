/*
 * Sends the password-visibility flag to the optional callback only while the password symbol
 * layout is current and the isVisiblePassword check on the focus state passes; a null callback
 * does nothing.
 */
package by.a1.androidTv.screens.keyboard.view

import androidx.compose.runtime.MutableState
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes

private fun notifyPasswordVisibility(
    currentSymbolType: MutableState<SpecialSymbolsKeyboardTypes>,
    isKeyboardFocused: MutableState<Boolean>,
    visiblePassword: MutableState<Boolean>,
    visibilityPassword: ((Boolean) -> Unit)?,
) {
    if (getSymbolTypeState(currentSymbolType) != SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD) return

    if (isVisiblePassword(isKeyboardFocused)) {
        visibilityPassword?.invoke(getPasswordFlag(visiblePassword))
    }
}
