/*
 * Shows the security settings screen, binding the PIN, parental control and biometric switches to
 * view model state and turning the view model's event flows into navigation to the PIN screen.
 * Turning PIN or parental control on goes through runWithWarningIfNeed first, while turning them
 * off navigates directly. Parental changes are sent to the PIN screen with TARGET_VALIDATE and a
 * result code, which the KEY_PIN_RESULT listener reads back to apply the change. Row visibility is
 * set once in initializeView and then kept current by collectors started in
 * onViewLifecycleCreated.
 */
package com.talnemex.smartphone.screens.personal.security

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.talnemex.kotlin.extensions.view.ContextColors
import com.talnemex.smartphone.databinding.FragmentSecurityBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.common.runWithWarningIfNeed
import com.talnemex.smartphone.screens.personal.security.pin.PinTarget
import kotlinx.coroutines.flow.StateFlow
import res.AppColors
import res.StringResources
import toothpick.ktp.KTP

class SecurityFragment : FragmentWithTwoWayBinding<FragmentSecurityBinding, SecurityViewModel>(
    FragmentSecurityBinding::inflate,
    SecurityViewModel::class,
    {
        /**
         * Each view model gets a Toothpick subscope of the root scope, keyed by the view model
         * class.
         */
        val scope = KTP.openRootScope().openSubScope(SecurityViewModel::class.java)
        SecurityViewModel(scope)
    }
) {

    // The base class's visibility flow is backed by the view model's loading state.
    override fun getVisibilityFlow(): StateFlow<Boolean> = viewModel.loading

    override fun onResume() {
        super.onResume()
        // Settings are reloaded on every resume, which also covers returning from the PIN screen.
        viewModel.reloadSecuritySettings(true)
    }

    override val toolbar: Toolbar
        get() = binding.securityToolbar

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // Current values are applied here so the rows start with the right visibility; the
        // collectors below then follow later changes.
        binding.securityChangePin.isVisible = viewModel.pinEnabled.value
        binding.securityParentalControl.isVisible = viewModel.parentalControlAvailable.value
        binding.securityParentalControlLabel.isVisible = viewModel.parentalControlAvailable.value
        binding.securityBiometric.isVisible = viewModel.biometricAvailable.value

        binding.securityChangePin.setOnClickListener(PinClickListener(this))

        // The codes matched here are the same strings sent with TARGET_VALIDATE below; an unknown
        // or missing code changes nothing but still shows the snackbar.
        setFragmentResultListener("KEY_PIN_RESULT") { _, bundle ->
            when (bundle.getString("KEY_PIN_RESULT_CODE")) {
                "CODE_REMOVE_PARENTAL_CONTROL" -> viewModel.changeParentalControl(false)
                "CODE_SET_PARENTAL_CONTROL" -> viewModel.changeParentalControl(true)
            }
            // The view may already be gone when the result arrives, in which case no snackbar is
            // shown.
            view?.let {
                Snackbar.make(it, ContextColors.getString(this, StringResources.defaultSecurityMessage), Snackbar.LENGTH_LONG)
                    .setBackgroundTint(requireContext().getColor(AppColors.snackbarBackground))
                    .setTextColor(requireContext().getColor(AppColors.snackbarText))
                    .show()
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super<FragmentWithTwoWayBinding>.onViewLifecycleCreated()
        with(binding) {
            securityPin.bindToChecked(viewModel.pinEnabled)
            securityParentalControl.bindToChecked(viewModel.parentalControlEnabled)
            securityBiometric.bindToChecked(viewModel.biometricEnabled)

            // Turning PIN on is routed through the create-PIN warning, and navigation to
            // TARGET_CREATE runs only from its action lambda.
            viewModel.pinEnabledEvents.collectWhenResumed {
                binding.composeView.runWithWarningIfNeed(
                    description = StringResources.createPinWarningTitle,
                    softDescription = StringResources.createPinWarningMessage,
                    positiveAction = StringResources.createPinConfirm,
                    negativeAction = StringResources.cancel,
                    analyticInfo = "PIN_CODE_CREATE",
                    resources = resources
                ) {
                    findNavController().navigate(SecurityFragmentDirections.actionSecurityToPin(PinTarget.TARGET_CREATE))
                }
            }

            // Turning PIN off skips the warning and goes straight to deletion.
            viewModel.pinDisabledEvents.collectWhenResumed {
                findNavController().navigate(SecurityFragmentDirections.actionSecurityToPin(PinTarget.TARGET_DELETE))
            }

            viewModel.parentalEnabledEvents.collectWhenResumed {
                composeView.runWithWarningIfNeed(
                    description = StringResources.parentalControlWarningTitle,
                    softDescription = StringResources.parentalControlWarningMessage,
                    positiveAction = StringResources.parentalControlConfirm,
                    negativeAction = StringResources.cancel,
                    analyticInfo = "PARENT_CONTROL_SET",
                    resources = resources
                ) {
                    // The result code travels with the PIN screen request so the KEY_PIN_RESULT
                    // listener knows which parental change to apply.
                    findNavController().navigate(
                        SecurityFragmentDirections.actionSecurityToPin(PinTarget.TARGET_VALIDATE, "CODE_SET_PARENTAL_CONTROL")
                    )
                }
            }
            // Turning parental control off still needs PIN validation, but without a warning
            // first.
            viewModel.parentalDisabledEvents.collectWhenResumed {
                findNavController().navigate(
                    SecurityFragmentDirections.actionSecurityToPin(PinTarget.TARGET_VALIDATE, "CODE_REMOVE_PARENTAL_CONTROL")
                )
            }

            // A null message falls back to the default security text; nothing is shown if the view
            // or context is gone.
            viewModel.messages.collectWhenResumed { message ->
                view?.let { view ->
                    context?.let { context ->
                        Snackbar.make(
                            view,
                            message ?: ContextColors.getString(this@SecurityFragment, StringResources.defaultSecurityMessage),
                            Snackbar.LENGTH_LONG
                        )
                            .setBackgroundTint(ContextCompat.getColor(context, AppColors.messageSnackbarBackground))
                            .setTextColor(ContextCompat.getColor(context, AppColors.snackbarText))
                            .show()
                    }
                }
            }

            // The change-PIN row is only shown while PIN is enabled.
            viewModel.pinEnabled.collectWhenResumed {
                securityChangePin.isVisible = it
            }

            viewModel.biometricAvailable.collectWhenResumed {
                securityBiometric.isVisible = it
            }

            // The parental control switch and its label are shown and hidden together.
            viewModel.parentalControlAvailable.collectWhenResumed {
                securityParentalControl.isVisible = it
                securityParentalControlLabel.isVisible = it
            }
        }
    }

    companion object
}
