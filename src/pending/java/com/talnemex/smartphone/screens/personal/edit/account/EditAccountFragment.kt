/*
 * Shows the account editing screen, fills its views from the view model's state flows and sends
 * user actions back to it. The first setup step attaches the submit and read-only phone handlers
 * and then starts the profile and account load. When the view lifecycle is created, the fields are
 * bound and button and row state is derived from several flows together. Each relevant flow
 * recomputes that state while the screen is resumed.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import android.os.Bundle
import android.text.InputType
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.talnemex.common.users.security.PinManager
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.smartphone.databinding.FragmentEditAccountBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.common.runWithPinCheck
import kotlinx.coroutines.flow.StateFlow
import toothpick.ktp.KTP

class EditAccountFragment :
    FragmentWithTwoWayBinding<FragmentEditAccountBinding, EditAccountViewModel>(
        FragmentEditAccountBinding::inflate,
        EditAccountViewModel::class,
        {
            /**
             * The view model gets its own Toothpick subscope, keyed by its class and opened under
             * the root scope.
             */
            EditAccountViewModel(
                KTP.openRootScope()
                    .openSubScope(EditAccountViewModel::class.java)
            )
        }) {

    override fun getVisibilityFlow(): StateFlow<Boolean?> = viewModel.loadingFlow

    override fun getToolbar(): Toolbar = binding.editAccountToolbar

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        // Submitting first passes a PIN check with the ProfileDelete reason, and only then calls
        // viewModel.submit(); the click is also debounced.
        binding.editAccountSubmit.setOnClickListener(SubmitClickListener { runWithPinCheck(PinManager.PinCheckReason.ProfileDelete) { viewModel.submit() } })
        binding.editAccountPhoneText.apply {
            inputType = InputType.TYPE_NULL
            keyListener = null
            // The phone field is read-only, so no keyboard is shown when it gets focus
            setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus && view != null) view.hideKeyboard()
            }
        }

        // Loading starts only after the listeners are attached.
        viewModel.loadProfileAndAccount()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        binding.apply {
            bindTo(editAccountPhoneText, viewModel.usernameFlow)
            bindTo(editAccountEmailText, viewModel.emailFlow)

            // The save button's enabled state follows editableFlow while the screen is resumed.
            viewModel.editableFlow.collectWhenResumed {
                editAccountSave.isEnabled = it
            }

            bindTo(editAccountNotificationCheck, viewModel.accountCreatorFlow)
            bindTo(editAccountFacebook, viewModel.passwordChangedFlow)
            bindTo(editAccountVk, viewModel.savingFlow)
            bindTo(editAccountOk, viewModel.confirmationNeededFlow)
            bindTo(editAccountGoogle, viewModel.passwordEditingFlow)

            // Submit is enabled only when there is no account state and the email or account name
            // changed, e.g. state null, email changed true gives enabled; any non-null state
            // disables it.
            fun updateButtonState() {
                editAccountSubmit.isEnabled =
                    viewModel.accountStateFlow.value == null &&
                            (viewModel.emailChangedFlow.value || viewModel.accountNameChangedFlow.value)
            }

            // A blank username hides the phone row even when there is no account state.
            fun updatePhoneRowState() {
                editAccountPhoneLayout.isVisible =
                    viewModel.accountStateFlow.value == null && !viewModel.usernameFlow.value.isBlank()
            }

            // Computed once here, so the views are correct before any flow emits.
            updateButtonState()
            updatePhoneRowState()

            // Null means no message, so no toast is shown.
            viewModel.errorMessageFlow.collectWhenResumed {
                if (it != null) Toast.makeText(this@EditAccountFragment.requireContext(), it, Toast.LENGTH_SHORT).show()
            }

            viewModel.usernameFlow.collectWhenResumed {
                updatePhoneRowState()
            }
            viewModel.passwordChangedFlow.collectWhenResumed { }
            viewModel.savingFlow.collectWhenResumed { }
            viewModel.confirmationNeededFlow.collectWhenResumed { }
            viewModel.passwordEditingFlow.collectWhenResumed { }
            viewModel.emailChangedFlow.collectWhenResumed {
                updateButtonState()
            }
            viewModel.accountNameChangedFlow.collectWhenResumed {
                updateButtonState()
            }
            // Each state emission reattaches both click listeners and rechecks the derived states,
            // because both the phone row and the submit button depend on this value.
            viewModel.accountStateFlow.collectWhenResumed {
                updatePhoneRowState()
                editAccountLinkCards.isVisible = it != null
                editAccountLinkCards.setOnClickListener(NavigateClickListener { findNavController().navigate(CardsArgs.create()) })
                // Retry reruns the same load used at setup.
                editAccountRetry.setOnClickListener(SubmitClickListener { viewModel.loadProfileAndAccount() })
                updateButtonState()
            }
        }

    }

}
