/*
 * Runs a screen for changing a password. Two text fields are two-way bound to the view model's old
 * and new password values, and the submit button or the keyboard Done action asks the view model
 * to change it. Once the view lifecycle exists, collectors mirror view model flows into the UI
 * only while the fragment is resumed. Success shows a snackbar and leaves the screen, errors show
 * a dialog or a field error, and loading and enabled flags toggle the controls.
 */
package by.a1.smartphone.screens.personal.changepassword

import android.os.Bundle
import android.os.SystemClock
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.common.api.auth.SmartLockHelper
import by.a1.common.viewmodels.ChangePasswordViewModel
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentChangePasswordBinding
import by.a1.smartphone.screens.auth.FragmentWithTwoWayBinding
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.util.view.showErrorDialog
import com.google.android.material.snackbar.Snackbar
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

@Deprecated(message = "Jane Roe")
class ChangePasswordFragment : FragmentWithTwoWayBinding<FragmentChangePasswordBinding, ChangePasswordViewModel>(
    FragmentChangePasswordBinding::inflate, ChangePasswordViewModel::class, {
        /**
         * The lambda's receiver is cast to this class to reach its private launcher field, and the
         * view model's dependencies come from a subscope opened under the root scope.
         */
        ChangePasswordViewModel(
            (this as ChangePasswordFragment).smartLockLauncher,
            KTP.openRootScope().openSubScope(ChangePasswordViewModel::class.java)
        )
    }
) {

    // Created as a field initializer, so it exists from fragment construction onward.
    private val smartLockLauncher = SmartLockHelper.SmartLockLauncher(this)

    override val toolbar: Toolbar
        get() = binding.changePasswordToolbar

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        // Done returns the view model's result as the handled flag; any other action returns false
        // and falls through to default handling.
        binding.changePasswordSecondText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) data.tryChangePassword()
            else false
        }
        // Ignores repeated clicks within 400 ms
        var shareClickTime = 0L
        binding.changePasswordSubmit.setOnClickListener {
            // The timestamp updates only on accepted clicks, so clicks at 1000, 1300 and 1450 ms
            // run the first and third (450 ms apart) and skip the second.
            if (SystemClock.elapsedRealtime() - shareClickTime < 400L) return@setOnClickListener
            shareClickTime = SystemClock.elapsedRealtime()
            data.tryChangePassword()
        }
        binding.changePasswordFirstText.showKeyboard()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.changePasswordFirstText.bindTo(data.oldPassword)
        binding.changePasswordSecondText.bindTo(data.newPassword)
        viewScope.launch {
            // Collection pauses below RESUMED and restarts on resume, and collectLatest cancels an
            // unfinished handler when a newer value arrives.
            data.eventPasswordChanged.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                view?.let { view ->
                    context?.let { context ->
                        Snackbar.make(view, string(R.string.completed), Snackbar.LENGTH_LONG)
                            .setBackgroundTint(ContextCompat.getColor(context, R.color.notification_without_alpha_v3))
                            .setTextColor(ContextCompat.getColor(context, R.color.white_v3))
                            .show()
                    }
                }
                // Runs even when the view or context is gone and no snackbar was shown.
                goBack()
            }
        }
        viewScope.launch {
            data.eventPasswordError.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { message ->
                context?.let { context ->
                    showErrorDialog(context, message)
                }
            }
        }
        viewScope.launch {
            data.passwordError.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { error ->
                binding.changePasswordFirstLayout.apply {
                    // A null or blank message clears the error state on the first field's layout.
                    isErrorEnabled = error.isNullOrBlank().not()
                    setError(error)
                }
            }
        }
        viewScope.launch {
            // While loading, a spinner replaces the submit button and both input layouts are
            // disabled.
            data.loading.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { loading ->
                binding.changePasswordLoading.isVisible = loading
                binding.changePasswordSubmit.isVisible = loading.not()
                binding.changePasswordFirstLayout.isEnabled = loading.not()
                binding.changePasswordSecondLayout.isEnabled = loading.not()
            }
        }
        viewScope.launch {
            // Separate from loading; the button keeps this enabled state while hidden.
            data.submitEnabled.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { enabled ->
                binding.changePasswordSubmit.isEnabled = enabled
            }
        }
    }

    override val useStatusBarPadding: Boolean
        get() = true
}
