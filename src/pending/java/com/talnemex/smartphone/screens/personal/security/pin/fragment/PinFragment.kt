/*
 * Runs a PIN screen whose view model is built from the bundle arguments, with a blank userId
 * turned into null and a DI subscope of its own. initializeView fills the pin view from the view
 * model's current values and sends its input callbacks back to the view model.
 * onViewLifecycleCreated then keeps the view in step by collecting each view model flow while the
 * fragment is resumed. A step change recomputes the title, password mode and forgot-PIN and
 * biometric actions from stepState. The screen ends when nextStepFlow or backFlow emits: it posts
 * a result under "KEY_PIN_RESULT" and closes.
 */
package com.talnemex.smartphone.screens.personal.security.pin.fragment

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.kotlin.extensions.view.getStringById
import com.talnemex.smartphone.databinding.FragmentPinBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.close
import com.talnemex.smartphone.screens.personal.security.pin.PinTarget
import com.talnemex.smartphone.screens.personal.security.pin.PinViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import resources.StringResources
import toothpick.ktp.KTP

class PinFragment : MvvmDiFragment<FragmentPinBinding, PinViewModel>(
    FragmentPinBinding::inflate,
    PinViewModel::class,
    { bundle ->
        val args = PinArgs.fromBundle(bundle)
        PinViewModel(
            target = args.target,
            initialPin = args.initialPin,
            userId = args.userId.takeUnless { it.isNullOrBlank() },
            scope = KTP.openRootScope().openSubScope(PinViewModel::class.java)
        )
    }
) {

    companion object

    override val toolbar: Toolbar
        get() = binding.pinToolbar

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The toolbar up arrow runs the same step-back logic as the system back button, and its
        // Boolean result is reported as whether the item was handled.
        android.R.id.home -> viewModel.moveToPreviousStep()

        else -> false
    }

    // Kept so onResume can remove the earlier callback before adding a new one; without that, each
    // resume would add another callback.
    private var backCallback: OnBackPressedCallback? = null

    override fun onResume() {
        super.onResume()
        backCallback?.remove()
        // Registering with this fragment as lifecycle owner makes the dispatcher drop the callback
        // once the fragment is destroyed.
        backCallback = mainActivity?.onBackPressedDispatcher?.addCallback(this) {
            viewModel.moveToPreviousStep()
        }
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        // For TARGET_VALIDATE the user id is shown when present; a blank id was already mapped to
        // null, so it gets the generic title.
        val title = when (viewModel.target) {
            PinTarget.TARGET_CREATE -> getStringById(StringResources.pin_enter_title)
            PinTarget.TARGET_UPDATE -> getStringById(StringResources.pin_update_title)
            PinTarget.TARGET_DELETE -> getStringById(StringResources.pin_remove_title)
            PinTarget.TARGET_VALIDATE -> viewModel.userId ?: getStringById(StringResources.pin_enter_current_title)
        }

        toolbar.title = title

        // Current values are pushed here because the collectors in onViewLifecycleCreated only run
        // while resumed.
        with(binding.pinView) {
            setDigitsString(viewModel.pin.value)
            setPassword(viewModel.password.value)
            setErrorPin(viewModel.pinError.value)
            setErrorPassword(viewModel.passwordError.value)
            setTitle(getTitleText())
            setPasswordEnteringMode(isPasswordEntering())
            // The pin is stored and trySubmitPin is called after every digit change, not only
            // after a final submit action.
            setOnDigitsStringChangedListener { value ->
                viewModel.pin.value = value
                viewModel.trySubmitPin()
            }
            // Typing only updates the password; trySubmitPassword runs only from the submitted
            // callback below.
            setOnPasswordChanged { value ->
                viewModel.password.value = value
            }
            setOnPasswordSubmitted { value ->
                viewModel.password.value = value
                viewModel.trySubmitPassword()
            }
            setLoading(visibilityFlow.value)
            setOnForgotPin(createForgotPinAction())
            setOnBiometricAuth(createBiometricAuthAction())
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        // flowWithLifecycle stops collecting below RESUMED and restarts on resume, and
        // collectLatest drops work for a value that has been replaced.
        scopeOf().launch {
            viewModel.pin
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { binding.pinView.setDigitsString(it) }
        }

        scopeOf().launch {
            viewModel.pinError
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { binding.pinView.setErrorPin(it) }
        }

        scopeOf().launch {
            viewModel.loading
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { binding.pinView.setLoading(it) }
        }

        scopeOf().launch {
            // The helpers read stepState.value rather than the emitted item, so they always see
            // the latest step.
            viewModel.stepState
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    val pinView = binding.pinView
                    pinView.setPasswordEnteringMode(isPasswordEntering())
                    pinView.setTitle(getTitleText())
                    pinView.setOnForgotPin(createForgotPinAction())
                    pinView.setOnBiometricAuth(createBiometricAuthAction())
                }
        }

        scopeOf().launch {
            viewModel.password
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { binding.pinView.setPassword(it) }
        }

        scopeOf().launch {
            viewModel.passwordError
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { binding.pinView.setErrorPassword(it) }
        }

        scopeOf().launch {
            viewModel.nextStepFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    // On success the result code is the initialPin passed in.
                    setFragmentResult("KEY_PIN_RESULT", bundleOf("KEY_PIN_RESULT_CODE" to viewModel.initialPin))
                    this@PinFragment.close()
                }
        }

        scopeOf().launch {
            viewModel.backFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    // Back uses the same result key with the literal code "BACK_PRESSED", so a
                    // listener tells the two outcomes apart only by the code value.
                    setFragmentResult("KEY_PIN_RESULT", bundleOf("KEY_PIN_RESULT_CODE" to "BACK_PRESSED"))
                    this@PinFragment.close()
                }
        }
    }

    // Both this when and the one in isPasswordEntering have no else branch, so a new Step value
    // will not compile until it is handled in both.
    private fun getTitleText(): String = when (viewModel.stepState.value) {
        PinViewModel.Step.VALIDATE_PIN,
        PinViewModel.Step.VALIDATE_PIN_TO_UPDATE,
        PinViewModel.Step.VALIDATE_PIN_TO_DELETE -> getStringById(StringResources.pin_enter_current_title)

        PinViewModel.Step.ENTER_PIN_TO_CREATE -> getStringById(StringResources.pin_enter_title)

        PinViewModel.Step.ENTER_PIN_TO_UPDATE -> getStringById(StringResources.pin_update_title)

        PinViewModel.Step.REPEAT_PIN_TO_CREATE,
        PinViewModel.Step.REPEAT_PIN_TO_UPDATE -> getStringById(StringResources.pin_enter_one_more_title)

        PinViewModel.Step.ENTER_PASSWORD_TO_UPDATE -> getStringById(StringResources.pin_forgot_title)

        PinViewModel.Step.ENTER_PASSWORD_TO_DELETE -> getStringById(StringResources.pin_forgot_for_remove_title)

    }

    private fun isPasswordEntering(): Boolean = when (viewModel.stepState.value) {
        PinViewModel.Step.ENTER_PASSWORD_TO_UPDATE,
        PinViewModel.Step.ENTER_PASSWORD_TO_DELETE -> true

        PinViewModel.Step.VALIDATE_PIN,
        PinViewModel.Step.VALIDATE_PIN_TO_UPDATE,
        PinViewModel.Step.VALIDATE_PIN_TO_DELETE,
        PinViewModel.Step.ENTER_PIN_TO_CREATE,
        PinViewModel.Step.ENTER_PIN_TO_UPDATE,
        PinViewModel.Step.REPEAT_PIN_TO_CREATE,
        PinViewModel.Step.REPEAT_PIN_TO_UPDATE -> false
    }

    // The biometric action exists only on the plain VALIDATE_PIN step with biometry available. The
    // dialog gets pinError and validatedFlow so it can report its outcome through the view model's
    // flows.
    private fun createBiometricAuthAction(): (() -> Unit)? {
        val isBiometryAvailable = viewModel.isBiometricAvailable()
        val isValidatePinStep = viewModel.stepState.value == PinViewModel.Step.VALIDATE_PIN
        return if (isBiometryAvailable && isValidatePinStep) {
            { viewModel.biometricUtils.showBiometricDialog(this, viewModel.pinError, viewModel.validatedFlow) }
        } else null
    }

    // Forgot-PIN is offered only on the three validate steps. switchToPassword changes the step,
    // and the stepState collector then redraws the view in password mode.
    private fun createForgotPinAction(): (() -> Unit)? = when (viewModel.stepState.value) {
        PinViewModel.Step.VALIDATE_PIN,
        PinViewModel.Step.VALIDATE_PIN_TO_UPDATE,
        PinViewModel.Step.VALIDATE_PIN_TO_DELETE -> { { viewModel.switchToPassword() } }

        else -> null
    }
}
