/*
 * Screen for naming a new profile, with the text field two-way bound to the view model's name.
 * Both the keyboard Done action and the submit button run profile creation behind a PIN check.
 * While the fragment is resumed, it toggles the button with the name, shows the view model's
 * error, and goes back on each creation event.
 */
package by.a1.smartphone.screens.personal.account.profile.create

import android.os.Bundle
import android.os.SystemClock
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.common.users.security.PinManager
import by.a1.common.viewmodels.profile.CreateProfileViewModel
import by.a1.smartphone.databinding.FragmentCreateProfileBinding
import by.a1.smartphone.screens.auth.FragmentWithTwoWayBinding
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.screens.common.runWithPinCheck
import com.talnemex.kotlin.extensions.view.showKeyboard
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

@Deprecated("Jane Doe")
class CreateProfileFragment : FragmentWithTwoWayBinding<FragmentCreateProfileBinding, CreateProfileViewModel>(
    FragmentCreateProfileBinding::inflate,
    CreateProfileViewModel::class,
    { CreateProfileViewModel() },
) {

    override val toolbar: Toolbar get() = binding.createProfileToolbar

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        binding.createProfileInputText.setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                runWithPinCheck(PinManager.PinCheckReason.CreateProfile) { data.createProfile() }
                true
            } else {
                false
            }
        }
        binding.createProfileInputText.showKeyboard()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        binding.createProfileInputText.bindTo(data.profileName)

        // Ignore repeated taps within 400 ms
        var lastClickTime = 0L
        binding.createProfileSubmit.setOnClickListener {
            // Example: taps at 1000 ms and 1300 ms drop the second, since 300 < 400; the clock is
            // only reset by taps that pass.
            if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
            lastClickTime = SystemClock.elapsedRealtime()
            runWithPinCheck(PinManager.PinCheckReason.CreateProfile) { data.createProfile() }
        }

        viewScope.launch {
            // Collection stops when the fragment drops below RESUMED and restarts on resume.
            data.createdEvents.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { goBack() }
        }

        viewScope.launch {
            data.profileName.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                // A whitespace-only name such as "  " hides the button.
                binding.createProfileSubmit.isVisible = it.trim().isNotBlank()
            }
        }

        viewScope.launch {
            data.errorMessage.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                // Setting null here clears the shown error.
                binding.createProfileInputLayout.error = it
            }
        }
    }

}
