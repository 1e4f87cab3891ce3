/*
 * Runs a PIN or password entry screen on a PinViewModel built from the navigation arguments.
 * initializeView copies the view model's current state into the pin view and routes the view's
 * callbacks back to the view model. onViewLifecycleCreated then keeps the view in step by
 * collecting each flow while the fragment is resumed. Completion and back events post a fragment
 * result under KEY_PIN_RESULT and then navigate back. The system back button and the toolbar home
 * button both go through previousStepOrBack.
 */
package by.a1.smartphone.screens.fragment

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.common.security.pin.PinTarget
import by.a1.common.security.pin.PinViewModel
import by.a1.common.security.pin.PinViewModel.Step
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentPinBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.base.goBack
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class PinFragment : MvvmDiFragment<FragmentPinBinding, PinViewModel>(
    FragmentPinBinding::inflate,
    PinViewModel::class,
    { _, it -> PinFragmentArgs.fromBundle(it).run { PinViewModel(target, resultCode, title.takeIf { !it.isNullOrBlank() }, KTP.openRootScope().openSubScope(PinViewModel::class.java)) } }
) {

    // Only these two password steps switch the pin view into password mode; every PIN step keeps
    // digit entry.
    fun isPasswordEnteringFromStep(): Boolean {
        val step = data.step.value
        return step == Step.ENTER_PASSWORD_TO_UPDATE || step == Step.ENTER_PASSWORD_TO_DELETE
    }

    // Gives a forgot-PIN action only on the three validation steps and null on all others, so the
    // view receives null there.
    fun onForgotPinFromStep(): (() -> Unit)? {
        val action: (() -> Unit)? = when (data.step.value) {
            Step.VALIDATE_PIN, Step.VALIDATE_PIN_TO_UPDATE, Step.VALIDATE_PIN_TO_DELETE -> ({
                data.forgotPin()
            })
            else -> null
        }
        return action
    }

    // Biometrics are offered only on plain VALIDATE_PIN, not on update or delete validation. The
    // dialog reports failures through pinError and success through eventBiometricSucceed.
    fun onBiometricAuthFromStep(): (() -> Unit)? {
        val action: (() -> Unit)? = if (data.isBiometricAvailable && data.step.value == Step.VALIDATE_PIN) {
            ({
                data.biometricUtils.showBiometricDialog(
                    this@PinFragment, data.pinError, data.eventBiometricSucceed
                )
            })
        } else {
            null
        }
        return action
    }

    override val toolbar: Toolbar
        get() = binding.pinToolbar

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        activity?.mainViewModel?.disableBottomNav()

        // The when covers every PinTarget. defaultTitle is used only for TARGET_VALIDATE.
        toolbar.title = when (data.target) {
            PinTarget.TARGET_CREATE -> string(R.string.create_pin_code)
            PinTarget.TARGET_UPDATE -> string(R.string.change_pin_code)
            PinTarget.TARGET_DELETE -> string(R.string.drop_pin_code)
            PinTarget.TARGET_VALIDATE -> data.defaultTitle ?: string(R.string.enter_pin_code)
        }

        // Sets a first snapshot so the view is filled before the RESUMED-bound collectors emit.
        with(binding.pinView) {
            digitsString = data.pin.value
            password = data.password.value

            errorPin = data.pinError.value
            errorPassword = data.passwordError.value

            title = data.titleFromStep()
            isPasswordEnteringMode = isPasswordEnteringFromStep()

            // Each digit change stores the PIN and then attempts a submit; the view model decides
            // whether the input is complete.
            onDigitsStringChangedListener = {
                data.pin.value = it
                data.trySubmitPin()
            }
            // Typing clears the previous password error before the new text is stored.
            onPasswordChanged = {
                data.passwordError.value = null
                data.password.value = it
            }
            onPasswordSubmitted = {
                data.password.value = it
                data.trySubmitPassword()
            }

            isLoading = this@PinFragment.loading.value

            onForgotPin = onForgotPinFromStep()
            onBiometricAuth = onBiometricAuthFromStep()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home arrow goes back one step instead of popping the screen, and its result is
            // returned as the handled flag.
            android.R.id.home -> data.previousStepOrBack()
            else -> false
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        // Each collector runs only while the fragment is RESUMED, and collectLatest drops stale
        // updates.
        viewScope.launch {
            data.pin.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { binding.pinView.digitsString = it }
        }
        viewScope.launch {
            data.pinError.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { binding.pinView.errorPin = it }
        }
        viewScope.launch {
            data.loading.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { binding.pinView.isLoading = it }
        }
        viewScope.launch {
            // The step decides the mode, the title and both optional actions, so all four are
            // recomputed together.
            data.step.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                binding.pinView.isPasswordEnteringMode = isPasswordEnteringFromStep()
                binding.pinView.title = data.titleFromStep()
                binding.pinView.onForgotPin = onForgotPinFromStep()
                binding.pinView.onBiometricAuth = onBiometricAuthFromStep()
            }
        }
        viewScope.launch {
            data.password.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { binding.pinView.password = it }
        }
        viewScope.launch {
            data.passwordError.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { binding.pinView.errorPassword = it }
        }

        viewScope.launch {
            data.eventCompleted.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                // Passes the caller's resultCode so the receiver can tell which flow succeeded.
                setFragmentResult(KEY_PIN_RESULT, bundleOf(KEY_PIN_RESULT_CODE to data.resultCode))
                goBack()
            }
        }
        viewScope.launch {
            data.eventBack.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                // BACK_PRESSED in place of resultCode tells the receiver that the user left
                // without finishing.
                setFragmentResult(KEY_PIN_RESULT, bundleOf(KEY_PIN_RESULT_CODE to BACK_PRESSED))
                goBack()
            }
        }
    }

    // Kept so that a later resume can replace it.
    private var backCallback: OnBackPressedCallback? = null

    override fun onResume() {
        super.onResume()

        // Removing the previous callback first stops a new one from stacking on the dispatcher
        // with every resume.
        backCallback?.remove()
        backCallback = activity?.onBackPressedDispatcher?.addCallback(this@PinFragment) {
            data.previousStepOrBack()
        }
    }

    // Keys and codes under which callers read the result this screen posts.
    companion object {
        const val KEY_PIN_RESULT = "KEY_PIN_RESULT"
        const val KEY_PIN_RESULT_CODE = "KEY_PIN_RESULT_CODE"
        const val BACK_PRESSED = "BACK_PRESSED"
        const val VALID_PIN = "VALID_PIN"
    }
}
