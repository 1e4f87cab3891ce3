/*
 * Models the ten digit keys of a shared on-screen keyboard as singleton objects whose blocked flag
 * can be changed in place. Because each digit is one object, a call to withBlocked on any
 * reference changes what isBlocked returns everywhere that digit is used. Every digit starts
 * blocked, since checked defaults to true.
 */
package by.a1.androidTv.screens.keyboard.model

import by.a1.androidTv.screens.keyboard.Blockable
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.KeyboardButtonTypes

sealed class CommonKeyboardDigit(
    override val text: String,
    private val value: Int = 1,
    private var checked: Boolean = true,
    private var type: KeyboardButtonTypes = KeyboardButtonTypes.DIGIT
) : CommonKeyboardKey,
    Blockable {

    /**
     * The blocked state is stored in the checked field.
     */
    override fun isBlocked(): Boolean {
        return checked
    }

    override val buttonType: KeyboardButtonTypes
        get() = type

    override val keyCode: Int
        get() = value

    /**
     * Sets the flag on this same singleton and returns it rather than a new key. The when must
     * list every digit object, so a new subclass needs its own branch here.
     */
    override fun withBlocked(blocked: Boolean): CommonKeyboardKey {
        return when (this) {
            Zero -> this.also { Zero.setChecked(blocked) }
            One -> this.also { One.setChecked(blocked) }
            Two -> this.also { Two.setChecked(blocked) }
            Three -> this.also { Three.setChecked(blocked) }
            Four -> this.also { Four.setChecked(blocked) }
            Five -> this.also { Five.setChecked(blocked) }
            Six -> this.also { Six.setChecked(blocked) }
            Seven -> this.also { Seven.setChecked(blocked) }
            Eight -> this.also { Eight.setChecked(blocked) }
            Nine -> this.also { Nine.setChecked(blocked) }
        }
    }

    /**
     * Mutates shared state and is visible to every holder of this digit.
     */
    fun setChecked(isChecked: Boolean) {
        checked = isChecked
    }

    data object Zero : CommonKeyboardDigit("0")

    data object One : CommonKeyboardDigit("1")

    data object Two : CommonKeyboardDigit("2")

    data object Three : CommonKeyboardDigit("3")

    data object Four : CommonKeyboardDigit("4")

    data object Five : CommonKeyboardDigit("5")

    data object Six : CommonKeyboardDigit("6")

    data object Seven : CommonKeyboardDigit("7")

    data object Eight : CommonKeyboardDigit("8")

    data object Nine : CommonKeyboardDigit("9")
}
