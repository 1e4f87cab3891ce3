/*
 * Three singleton text keys, each holding one mutable flag. Because each is a single shared
 * object, withBlocked writes the flag into the very instance it returns, and isBlocked then
 * reports the last value stored.
 */
package by.a1.androidTv.screens.keyboard.model

import by.a1.androidTv.screens.keyboard.Blockable
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.KeyboardButtonTypes

sealed class CommonTextUtilityKey(
    override val text: String,
    private val span: Int = 1,
    private var enabled: Boolean = true,
    override var buttonType: KeyboardButtonTypes = KeyboardButtonTypes.TEXT_BUTTON,
) : CommonKeyboardKey, Blockable {
    data object ABC : CommonTextUtilityKey(text = "AB")
    data object OK : CommonTextUtilityKey(text = "OK")
    data object SpecialCharacters : CommonTextUtilityKey(text = "*#$")

    /**
     * All three objects keep the default span, so this always yields 1.
     */
    override val keyCode: Int
        get() = span

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun isBlocked(): Boolean = enabled

    /**
     * Example: OK.withBlocked(true) stores true on the shared OK object and returns it, so
     * OK.isBlocked() is true wherever OK is held.
     */
    override fun withBlocked(blocked: Boolean): CommonKeyboardKey = when (this) {
        ABC -> {
            this.setEnabled(blocked)
            ABC
        }

        OK -> {
            this.setEnabled(blocked)
            OK
        }

        SpecialCharacters -> {
            this.setEnabled(blocked)
            SpecialCharacters
        }

    }
}
