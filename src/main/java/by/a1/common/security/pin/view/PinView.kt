/*
 * A four-digit PIN pad with an optional password panel: it inflates view_pin, turns taps on the
 * ten digit buttons into entries in a fixed byte array, and mirrors each slot onto a PinDigitView.
 * Each digit change goes through addDigit, removeDigit or the digitsBytes setter, then
 * updateDigit, then notifyChanged, which reports the new state to both change listeners. The
 * title, errors, loading flag and callbacks are properties whose setters show or hide the matching
 * child views. Setting a non-blank errorPin also clears the entered digits. The password panel
 * covers the keypad while isPasswordEnteringMode is true, and it reports typing and submission
 * through its own callbacks.
 */
package by.a1.common.security.pin.view

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import by.a1.common.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.kotlin.extensions.view.setOnClickWithDoubleCheck
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.kotlin.extensions.view.string

/**
 * passwordMinLength is a constructor argument, not an XML attribute, so a view inflated from
 * layout XML gets null here. It then shows the plain password hint, and the continue button needs
 * at least one character.
 */
class PinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    private val passwordMinLength: Int? = null
) : ConstraintLayout(context, attrs, defStyle) {

    companion object {
        const val DIGITS_COUNT = 4

        /**
         * Marks an unused slot; entered digits are only 0..9, so -1 cannot be mistaken for one.
         */
        private const val DIGIT_EMPTY = (-1).toByte()
    }

    /**
     * Filled slots always form a prefix: addDigit fills the first empty slot, removeDigit clears
     * the last filled one, and the digitsBytes setter writes from index 0.
     */
    private val digits = ByteArray(DIGITS_COUNT) { DIGIT_EMPTY }

    private val digitsView: List<PinDigitView>

    /**
     * A blank title is stored as null, which hides the title view; views are touched only when the
     * normalized value changes.
     */
    var title: String? = null
        get() = field?.takeIf { it.isNotBlank() }
        set(value) {
            val temp = value?.takeIf { it.isNotBlank() }
            if (field != temp) {
                field = temp
                titleView.visibility = if (temp == null) INVISIBLE else VISIBLE
                titleView.text = temp
                passwordLayoutInputView.helperText = temp
            }
        }
    private val titleView: MaterialTextView

    var errorPin: String? = null
        get() = field?.takeIf { it.isNotBlank() }
        set(value) {
            val temp = value?.takeIf { it.isNotBlank() }
            if (field != temp) {
                field = temp
                errorPinView.visibility = if (temp == null) INVISIBLE else VISIBLE
                errorPinView.text = temp
            }
            // This runs on every non-blank assignment, even when the message is unchanged, so
            // showing the same error again after another wrong PIN still wipes the input.
            if(temp != null) {
                digitsBytes = ByteArray(0)
            }
        }
    private val errorPinView: MaterialTextView

    private val passwordLayoutView: LinearLayoutCompat
    private val passwordLayoutInputView: TextInputLayout
    private val passwordContinue: MaterialButton
    private val passwordLayoutTextView: TextInputEditText
    private val passwordLoadingView: CircularProgressIndicator

    var errorPassword: String? = null
        get() = field?.takeIf { it.isNotBlank() }
        set(value) {
            val temp = value?.takeIf { it.isNotBlank() }
            if (field != temp) {
                field = temp
                // Error display is enabled only while there is a non-blank message, so null or
                // blank removes the error text.
                passwordLayoutInputView.isErrorEnabled = temp != null
                passwordLayoutInputView.error = temp
            }
        }

    var isLoading: Boolean = false
        set(value) {
            if (field != value) {
                field = value

                // During loading the controls stop accepting clicks and focus rather than being
                // disabled, while the password field itself is disabled.
                fun View.update() {
                    isClickable = !value
                    isFocusable = !value
                }

                forgotPinView.update()
                buttonsView.forEach { button -> button.update() }
                buttonRemove.update()
                buttonBiometric.update()
                passwordContinue.update()
                passwordLayoutTextView.isEnabled = !value
                loadingView.visibility = if (value) VISIBLE else GONE
                passwordLoadingView.visibility = if (value) VISIBLE else GONE
            }
        }

    private val forgotPinView: MaterialTextView

    private val buttonsView: List<MaterialTextView>

    var onForgotPin: (() -> Unit)? = null
        set(value) {
            if (field != value) {
                field = value
                forgotPinView.visibility = if (value == null) INVISIBLE else VISIBLE
            }
        }

    private val buttonBiometric: AppCompatImageButton
    var onBiometricAuth: (() -> Unit)? = null
        set(value) {
            if (field != value) {
                field = value
                buttonBiometric.visibility = if (value == null) GONE else VISIBLE
            }
        }

    private val buttonRemove: AppCompatImageButton

    private val loadingView: CircularProgressIndicator

    init {
        inflate(context, R.layout.view_pin, this)

        digitsView = listOf(
            R.id.pinDigitOne,
            R.id.pinDigitTwo,
            R.id.pinDigitThree,
            R.id.pinDigitFour,
        ).map(::findViewById)

        titleView = findViewById(R.id.pinTitle)
        titleView.visibility = INVISIBLE

        errorPinView = findViewById(R.id.pinError)
        errorPinView.visibility = INVISIBLE

        passwordLayoutView = findViewById(R.id.pinPasswordLayout)
        // Returning true consumes every touch that reaches the panel itself, so it does not pass
        // on to the views behind it.
        passwordLayoutView.setOnTouchListener { _, _ -> true }
        passwordLayoutView.visibility = GONE

        passwordLayoutInputView = findViewById(R.id.pinPasswordInputLayout)
        // With passwordMinLength 6 the hint comes from password_with_n_symbols formatted with 6;
        // with null the plain password string is used.
        val hint = passwordMinLength
            ?.let { context.string(R.string.password_with_n_symbols, it) }
            ?: context.string(R.string.password)
        passwordLayoutInputView.hint = hint

        passwordContinue = findViewById(R.id.pinPasswordContinue)
        passwordContinue.setOnClickWithDoubleCheck {
            onPasswordSubmitted?.invoke(password)
        }

        passwordLayoutTextView = findViewById(R.id.pinPasswordInputText)
        passwordLayoutTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                val password = editable?.toString().orEmpty()
                setPasswordContinueEnabled(password)
                onPasswordChanged?.invoke(password)
            }
        })
        passwordLayoutTextView.setOnEditorActionListener { _, actionId, _ ->
            when {
                // The action is consumed only when it is DONE and the submit callback returns
                // true; returning false leaves the event to the editor's default handling.
                actionId == EditorInfo.IME_ACTION_DONE && onPasswordSubmitted?.invoke(password) == true -> {
                    true
                }

                else -> false
            }
        }
        // The text watcher fires only on changes, so the button state must be set once for the
        // initial text.
        setPasswordContinueEnabled(passwordLayoutTextView.text?.toString().orEmpty())

        passwordLoadingView = findViewById(R.id.pinPasswordLoading)
        passwordLoadingView.visibility = GONE

        forgotPinView = findViewById(R.id.pinForgotPin)
        forgotPinView.setOnClickWithDoubleCheck {
            onForgotPin?.invoke()
        }
        forgotPinView.visibility = INVISIBLE

        buttonsView = listOf(
            R.id.pinButtonZero,
            R.id.pinButtonOne,
            R.id.pinButtonTwo,
            R.id.pinButtonThree,
            R.id.pinButtonFour,
            R.id.pinButtonFive,
            R.id.pinButtonSix,
            R.id.pinButtonSeven,
            R.id.pinButtonEight,
            R.id.pinButtonNine,
        ).map(::findViewById)
        // The button list is ordered zero to nine, so a button's index is the digit it enters.
        buttonsView.forEachIndexed { digit, button ->
            button.setOnClickListener {
                addDigit(digit = digit.toByte())
            }
        }

        buttonBiometric = findViewById(R.id.pinButtonBiometric)
        buttonBiometric.setOnClickWithDoubleCheck { onBiometricAuth?.invoke() }
        buttonBiometric.visibility = GONE

        buttonRemove = findViewById(R.id.pinButtonRemove)
        buttonRemove.setOnClickListener {
            removeDigit()
        }

        loadingView = findViewById(R.id.pinLoading)
        loadingView.visibility = GONE
    }

    private fun addDigit(digit: Byte): Boolean {
        // With slots [1, 2, -1, -1] the index is 2; when all four are filled indexOf gives -1,
        // updateDigit rejects it and no listener is called.
        val index = digits.indexOf(DIGIT_EMPTY)
        val changed = updateDigit(index = index, digit = digit)
        if (changed) {
            notifyChanged()
        }
        return changed
    }

    private fun removeDigit(): Boolean {
        // On empty input the index is -1, so removal does nothing and reports false.
        val index = digits.indexOfLast { it != DIGIT_EMPTY }
        val changed = updateDigit(index = index, digit = DIGIT_EMPTY)
        if (changed) {
            notifyChanged()
        }
        return changed
    }

    private fun updateDigit(index: Int, digit: Byte): Boolean =
        if (index < 0 || index >= digits.size) {
            false
        } else {
            digits[index] = digit
            // The digit view shows as set for any real digit and as unset for the empty marker.
            digitsView[index].isSet = digit != DIGIT_EMPTY
            true
        }

    var onPasswordChanged: ((String) -> Unit)? = null
        set(value) {
            if (field != value) {
                field = value
            }
        }

    var onPasswordSubmitted: ((String) -> Boolean)? = null
        set(value) {
            if (field != value) {
                field = value
            }
        }


    /**
     * Without a minimum length, a single character is enough, so empty text keeps the button
     * disabled.
     */
    private fun setPasswordContinueEnabled(password: String) {
        passwordContinue.isEnabled = password.length >= (passwordMinLength ?: 1)
    }

    var isPasswordEnteringMode: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                passwordLayoutView.visibility = if (value) VISIBLE else GONE
                if (value) {
                    // Entering the mode always starts with an empty field, which also disables the
                    // continue button.
                    password = ""
                    passwordLayoutTextView.showKeyboard()
                } else {
                    passwordLayoutTextView.hideKeyboard()
                }
            }
        }

    /**
     * The text field is the only storage; the setter skips equal values, and setText still
     * triggers the watcher, which reports the new text to onPasswordChanged.
     */
    var password: String
        set(value) {
            if (password != value) {
                setPasswordContinueEnabled(value)
                passwordLayoutTextView.setText(SpannableStringBuilder(value))
                // Puts the cursor after the last character.
                passwordLayoutTextView.setSelection(value.length)
            }
        }
        get() = passwordLayoutTextView.text?.toString().orEmpty()

    /**
     * Entered digits as a string, e.g. "12" when two digits are entered.
     */
    var digitsString: String
        get() = digitsBytes.joinToString("")
        set(value) {
            // digitToInt throws for any non-digit character, so "1a" fails here instead of storing
            // a bad digit.
            require(value.length <= DIGITS_COUNT) { "Wrong digits count" }
            digitsBytes = ByteArray(value.length) { value[it].digitToInt().toByte() }
        }

    /**
     * Entered digits as bytes, up to the first empty position,
     * e.g. [1, 2] when two digits are entered.
     */
    var digitsBytes: ByteArray
        get() {
            // With slots [1, 2, -1, -1] stop is 2 and the result is [1, 2]; with all four filled
            // stop is 4.
            val stop = digits.indexOf(DIGIT_EMPTY).takeIf { it >= 0 } ?: digits.size
            return digits.copyOfRange(fromIndex = 0, toIndex = stop)
        }
        set(value) {
            require(value.size <= DIGITS_COUNT) { "Wrong digits count" }
            var changed = false
            // All four slots are visited, so a shorter value clears the rest: setting [7] on [1,
            // 2, 3, -1] gives [7, -1, -1, -1].
            digits.forEachIndexed { index, b ->
                val newDigit = value.getOrNull(index) ?: DIGIT_EMPTY
                // Only real entries are range-checked; positions past the end of value use the
                // empty marker, which is exempt.
                require(value.getOrNull(index) == null || newDigit in 0..9) { "Wrong digit: '$newDigit'" }
                if (b != newDigit) {
                    // Only slots whose value differs are rewritten, so setting the same digits
                    // triggers no notification.
                    if (updateDigit(index = index, digit = newDigit)) {
                        changed = true
                    }
                }
            }
            if (changed) {
                notifyChanged()
            }
        }


    var onDigitsStringChangedListener: ((String) -> Unit)? = null
    var onDigitsBytesChangedListener: ((ByteArray) -> Unit)? = null
    /**
     * Both listeners receive the state after the change; the string form is built from
     * digitsBytes, so [1, 2] is reported as "12".
     */
    private fun notifyChanged() {
        onDigitsStringChangedListener?.invoke(digitsString)
        onDigitsBytesChangedListener?.invoke(digitsBytes)
    }

    /**
     * Dropping the callbacks on detach stops the view from calling out to its owner once it leaves
     * the window; clearing onForgotPin also hides its text through that property's setter.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        onDigitsStringChangedListener = null
        onDigitsBytesChangedListener = null
        onForgotPin = null
        onPasswordSubmitted = null
        onPasswordChanged = null
    }
}
