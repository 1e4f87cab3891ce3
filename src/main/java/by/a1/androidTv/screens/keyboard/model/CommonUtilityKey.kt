/*
 * Eight singleton icon keys, each pairing a drawable resource with a text label and carrying one
 * mutable flag shared by every holder of that object. withBlocked stores the flag on the object
 * and returns it, and isBlocked reads that stored value back. setEnabled writes the same field
 * directly, so whichever call runs last sets the result. keyCode reports the span, and the icon is
 * read through getIconRes.
 */
package by.a1.androidTv.screens.keyboard.model

import by.a1.androidTv.R
import by.a1.androidTv.screens.keyboard.Blockable
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.KeyboardButtonTypes

sealed class CommonUtilityKey(
    private val iconRes: Int,
    override val text: String,
    private val span: Int = 1,
    private var enabled: Boolean = true,
    override var buttonType: KeyboardButtonTypes = KeyboardButtonTypes.ICON_BUTTON,
) : CommonKeyboardKey, Blockable {
    data object Uppercase : CommonUtilityKey(
        iconRes = R.drawable.ic_uppercase_key,
        text = "upper_case_utility_key",
    )

    data object Clear : CommonUtilityKey(
        iconRes = R.drawable.ic_clear_key,
        text = "clear_utility_key",
    )

    data object Space : CommonUtilityKey(
        iconRes = R.drawable.ic_space_key,
        text = "space_utility_key",
    )

    /**
     * The label is passed by position here; it still binds to text, the second constructor
     * parameter.
     */
    data object ChangeLanguage : CommonUtilityKey(
        iconRes = R.drawable.ic_change_language_key,
        "change_language_utility_key"
    )

    data object VisibleTextKey : CommonUtilityKey(
        iconRes = R.drawable.ic_visible_text_key,
        text = "visible_text_utility_key"
    )

    data object InVisibleTextKey : CommonUtilityKey(
        iconRes = R.drawable.ic_invisible_text_key,
        text = "invisible_text_utility_key"
    )

    data object MicrophoneKey : CommonUtilityKey(
        iconRes = R.drawable.ic_microphone_key,
        text = "microphone_key"
    )

    data object BucketKey : CommonUtilityKey(
        iconRes = R.drawable.ic_bucket_key,
        text = "bucket_key"
    )

    /**
     * None of the eight objects passes a span, so this is always 1 for every key of this class.
     */
    override val keyCode: Int
        get() = span

    /**
     * Returns the drawable resource id given at construction, e.g. R.drawable.ic_space_key for
     * Space.
     */
    fun getIconRes(): Int = iconRes

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Returns the flag last written by setEnabled or withBlocked, or true if neither has run.
     */
    override fun isBlocked(): Boolean = enabled

    /**
     * The when has no else branch, so it covers the sealed objects one by one; adding an object
     * means adding a branch here. Each branch changes shared state instead of building a copy:
     * Clear.withBlocked(false) leaves Clear.isBlocked() false for every screen using Clear.
     */
    override fun withBlocked(blocked: Boolean): CommonKeyboardKey {
        return when (this) {
            Uppercase -> {
                this.setEnabled(blocked)
                Uppercase
            }

            Clear -> {
                this.setEnabled(blocked)
                Clear
            }

            Space -> {
                this.setEnabled(blocked)
                Space
            }

            ChangeLanguage -> {
                this.setEnabled(blocked)
                ChangeLanguage
            }

            VisibleTextKey -> {
                this.setEnabled(blocked)
                VisibleTextKey
            }

            InVisibleTextKey -> {
                this.setEnabled(blocked)
                InVisibleTextKey
            }

            MicrophoneKey -> {
                this.setEnabled(blocked)
                MicrophoneKey
            }

            BucketKey -> {
                this.setEnabled(blocked)
                BucketKey
            }
        }
    }

}
