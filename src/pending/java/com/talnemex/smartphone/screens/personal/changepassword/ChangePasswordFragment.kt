/*
 * Runs the change-password screen by binding its two password fields, submit button and status
 * views to the view model's flows. Each field is first filled from its flow. A watcher then pushes
 * edits into the flow, and a collector running while resumed writes flow changes back; both sides
 * skip equal text, so they never feed each other endlessly. Submitting starts from the keyboard
 * Done action or a debounced button click, and both call tryChangePassword. Success shows a
 * snackbar and navigates back, errors open a dialog, and the loading, error and submit flows drive
 * visibility and enablement.
 */
package com.talnemex.smartphone.screens.personal.changepassword

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.material.snackbar.Snackbar
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.kotlin.extensions.view.resolveString
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.smartphone.databinding.FragmentChangePasswordBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.base.FragmentNavigation
import com.talnemex.smartphone.screens.common.ErrorDialogFragment
import com.talnemex.smartphone.util.view.DialogHelper
import kotlin.jvm.internal.Ref
import res.AppColors
import res.AppStrings
import toothpick.ktp.KTP

class ChangePasswordFragment : FragmentWithTwoWayBinding<FragmentChangePasswordBinding, ChangePasswordViewModel>(
    FragmentChangePasswordBinding::inflate,
    ChangePasswordViewModel::class,
    { ChangePasswordViewModel((this as ChangePasswordFragment).smartLockLauncher, KTP.openRootScope().openSubScope(ChangePasswordViewModel::class.java)) }
) {

    override val isInsetsEnabled: Boolean
        get() = true
    private val smartLockLauncher = SmartLockHelper.SmartLockLauncher(this)

    // Lets the submit click listener reach the protected view model.
    internal val changePasswordViewModel: ChangePasswordViewModel
        get() = viewModel

    override val toolbar: Toolbar
        get() = binding.changePasswordToolbar

    override fun initializeView(savedState: Bundle?) {
        super.initializeView(savedState)
        // The action counts as handled only for IME_ACTION_DONE when tryChangePassword returns
        // true; other actions never call it because of the short-circuit.
        binding.changePasswordSecondText.setOnEditorActionListener { v, actionId, event ->
            actionId == EditorInfo.IME_ACTION_DONE && viewModel.tryChangePassword()
        }

        binding.changePasswordSubmit.run {
            // A mutable holder keeps the last accepted click time between clicks; it starts at
            // zero.
            val lastClickTime = Ref.LongRef()
            setOnClickListener(DebouncedClickListener(lastClickTime, this@ChangePasswordFragment))
        }

        binding.changePasswordFirstText.showKeyboard()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        binding.apply {
            changePasswordFirstText.run {
                val flow = viewModel.oldPassword
                // Only replaces the text when it differs, so typing keeps the cursor in place
                val setTextFromCharSequence: (CharSequence?) -> Unit = { value ->
                    if (text?.toString() != value?.toString()) setText(value)
                }
                // Filling the field before the watcher is attached keeps this first setText from
                // writing back into the flow.
                setTextFromCharSequence(flow.value)
                addTextChangedListener(FirstTextWatcher(flow))
                // Typing updates the flow through the watcher, and the collector then finds
                // matching text and leaves the field untouched.
                flow.collectWhenResumed { setTextFromCharSequence(it) }
            }

            changePasswordSecondText.run {
                val flow = viewModel.newPassword
                // Only replaces the text when it differs, so typing keeps the cursor in place
                val setTextFromCharSequence: (CharSequence?) -> Unit = { value ->
                    if (text?.toString() != value?.toString()) setText(value)
                }
                setTextFromCharSequence(flow.value)
                addTextChangedListener(SecondTextWatcher(flow))
                flow.collectWhenResumed { setTextFromCharSequence(it) }
            }

            viewModel.successEvents.collectWhenResumed {
                // The snackbar is built only while both the view and the context are non-null.
                view?.let { view ->
                    context?.let { context ->
                        Snackbar.make(
                            view,
                            this@ChangePasswordFragment.resolveString(AppStrings.passwordChanged),
                            Snackbar.LENGTH_LONG
                        )
                            .q0(ContextCompat.c(context, AppColors.snackbarBackground))
                            .t0(ContextCompat.c(context, AppColors.snackbarText))
                            .Y()
                    }
                }

                // Navigation back runs on every success event, even when no snackbar could be
                // shown.
                FragmentNavigation.navigateBack(this@ChangePasswordFragment)
            }

            viewModel.errorEvents.collectWhenResumed {
                DialogHelper.showDialog(this@ChangePasswordFragment, ErrorDialogFragment.newInstance(it), "TAG_ERROR")
            }

            viewModel.passwordError.collectWhenResumed {
                changePasswordFirstLayout.apply {
                    // A null or blank message clears the error on the old-password layout; any
                    // other text shows it.
                    isErrorEnabled = !it.isNullOrBlank()
                    error = it?.takeIf { it.isNotBlank() }
                }
            }

            // While loading, the submit button is replaced by the progress view and both fields
            // are disabled against edits.
            viewModel.isLoading.collectWhenResumed { isLoading ->
                changePasswordLoading.isVisible = isLoading
                changePasswordSubmit.isVisible = !isLoading
                changePasswordFirstLayout.isEnabled = !isLoading
                changePasswordSecondLayout.isEnabled = !isLoading
            }

            // Enablement comes from canSubmit, while visibility is set separately by isLoading.
            viewModel.canSubmit.collectWhenResumed {
                changePasswordSubmit.isEnabled = it
            }
        }
    }
}
