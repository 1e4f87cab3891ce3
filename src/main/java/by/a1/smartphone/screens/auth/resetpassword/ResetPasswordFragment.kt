/*
 * Screen for entering a new password: its view model is built from the navigation arguments'
 * credentials and code plus a dependency-injection subscope. initializeView wires the keyboard
 * action, the debounced next button, the hint and the keyboard. onViewLifecycleCreated binds the
 * text field both ways to the view model's password StateFlow. It also enables the button by
 * password length, shows password errors and opens sign-in on the success event.
 */
package by.a1.smartphone.screens.auth.resetpassword

import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import by.a1.smartphone.NavigationAuthDirections
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentResetPasswordBinding
import by.a1.smartphone.screens.auth.BaseAuthFragment
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

@Deprecated(message = "Jordan Sample")
class ResetPasswordFragment : BaseAuthFragment<FragmentResetPasswordBinding, ResetPasswordViewModel>(
    FragmentResetPasswordBinding::inflate,
    ResetPasswordViewModel::class,
    { bundle ->
        val args = ResetPasswordFragmentArgs.fromBundle(bundle)
        ResetPasswordViewModel(
            args.credentials,
            args.code,
            KTP.openRootScope().openSubScope(ResetPasswordViewModel::class.java)
        )
    }
) {
    override val useStatusBarPadding: Boolean
        get() = true

    override val toolbar: Toolbar
        get() = binding.resetPasswordToolbar

    override val shouldShowGoBackDialog: Boolean
        get() = true

    override val loading: StateFlow<Boolean>
        get() = data.loading

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        // The result of resetPassword is returned as the "handled" flag; any action other than
        // Done returns false, so the default handling still runs.
        binding.resetPasswordInputText.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> data.resetPassword()
                else -> false
            }
        }
        // Ignores repeated clicks that come within 400 ms of the last handled one
        var lastClickTime = 0L
        // lastClickTime lives in this closure, so it resets each time the view is set up. Example:
        // a click at 1000 ms runs, one at 1300 ms is dropped (300 < 400), and one at 1450 ms runs.
        binding.resetPasswordNextButton.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime < 400L) {
                return@setOnClickListener
            }
            lastClickTime = SystemClock.elapsedRealtime()
            data.resetPassword()
        }
        // The hint is filled with the minimum length from the auth config.
        binding.resetPasswordInputLayout.hint = string(R.string.new_password_with_n_symbols, data.authConfig.passwordMinLength)
        binding.resetPasswordInputText.showKeyboard()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        binding.resetPasswordInputText.run {
            val state = data.password
            // Calling setText only when the content differs stops the watcher and the collector
            // from feeding each other endlessly and keeps the cursor in place.
            val setTextFromCharSequence: (CharSequence?) -> Unit = { value ->
                if (text?.toString() != value?.toString()) {
                    setText(value)
                }
            }

            // The field is filled from the state before the watcher is added, so this first fill
            // is not written back.
            setTextFromCharSequence(state.value)

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // A null Editable is stored as an empty string, and the state is written only
                    // when the text really changed.
                    val text = s?.toString() ?: ""
                    if (state.value != text) {
                        state.value = text
                    }
                }
            })

            viewScope.launch {
                // This collector runs only while the view is RESUMED; changes made meanwhile
                // arrive as the latest value on resume.
                state.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { text ->
                    setTextFromCharSequence(text)
                }
            }

            viewScope.launch {
                state.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { text ->
                    binding.resetPasswordNextButton.isEnabled = text.trim().length >= data.authConfig.passwordMinLength
                }
            }

            viewScope.launch {
                data.passwordError.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { message ->
                    binding.resetPasswordInputLayout.apply {
                        // A blank message clears the error and hides its space in the layout.
                        isErrorEnabled = message.isNotBlank()
                        error = message.takeIf { it.isNotBlank() }
                    }
                }
            }

            viewScope.launch {
                data.eventResetPasswordSuccess.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                    // On success the user goes to sign-in, which gets the formatted login from the
                    // credentials.
                    findNavController().navigate(
                        NavigationAuthDirections.toSignInFragment(data.credentials.formattedLogin)
                    )
                }
            }
        }
    }
}
