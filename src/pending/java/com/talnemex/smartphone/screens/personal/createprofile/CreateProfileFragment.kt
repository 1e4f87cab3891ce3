/*
 * Screen where the user types a profile name and submits it; the submit button and the keyboard's
 * Done action both call the view model's createProfile only after a PIN check with the Purchase2
 * reason. The name field is two-way bound to the view model's nameInput. Three collectors react to
 * view model flows only while the view is resumed: a profileCreated emission navigates back, a
 * non-blank name shows the submit button, and an error message is shown on the input layout.
 */
package com.talnemex.smartphone.screens.personal.createprofile

import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.users.security.PinManager
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.smartphone.databinding.FragmentCreateProfileBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.base.navigateBack
import com.talnemex.smartphone.screens.common.runWithPinCheck
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class CreateProfileFragment : FragmentWithTwoWayBinding<FragmentCreateProfileBinding, CreateProfileViewModel>(
    FragmentCreateProfileBinding::inflate,
    CreateProfileViewModel::class,
    { _, _ -> CreateProfileViewModel(KTP.openRootScope().openSubScope(CreateProfileViewModel::class.java)) }
) {
    override val toolbar: Toolbar
        get() = binding.createProfileToolbar

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.createProfileInputText.setOnEditorActionListener(::handleEditorAction)
        binding.createProfileInputText.showKeyboard()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        with(binding) {
            createProfileInputText.bindTo(viewModel.nameInput)
            // Held in the listener's closure, so the tap guard starts over whenever this method
            // runs again for a new view.
            var lastClickTime = 0L
            createProfileSubmit.setOnClickListener {
                // Ignore repeated taps within 400 ms
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - lastClickTime < 400L) return@setOnClickListener
                // Updated only on accepted taps: with taps at 1000, 1300 and 1500 ms, the 1300 tap
                // is dropped (300 < 400) and the 1500 tap runs (500 after 1000).
                lastClickTime = SystemClock.elapsedRealtime()
                runWithPinCheck(PinManager.PinCheckReason.Purchase2) {
                    viewModel.createProfile()
                }
            }
            viewScope.launch {
                viewModel.profileCreated
                    .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                    .collectLatest { navigateBack(this@CreateProfileFragment) }
            }
            viewScope.launch {
                // A name made only of spaces counts as empty and hides the submit button with
                // GONE.
                viewModel.nameInput
                    .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                    .collectLatest { text ->
                        createProfileSubmit.visibility =
                            if (text.trim().isNotBlank()) View.VISIBLE else View.GONE
                    }
            }
            viewScope.launch {
                // A blank message clears the field error by setting it to null.
                viewModel.errorMessage
                    .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                    .collectLatest { error ->
                        createProfileInputLayout.error = error.ifBlank { null }
                    }
            }
        }
    }

    private fun handleEditorAction(
        textView: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // Done is handled and reported as consumed, unlike the button with no repeat-tap guard;
        // other actions return false so the editor's default handling still runs.
        val value = when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                runWithPinCheck(PinManager.PinCheckReason.Purchase2) {
                    viewModel.createProfile()
                }
                true
            }
            else -> false
        }

        return value
    }
}
