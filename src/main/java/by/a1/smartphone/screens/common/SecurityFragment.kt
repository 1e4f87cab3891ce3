/*
 * Shows a security settings screen with switches for PIN, parental control and biometrics, each
 * tied to state held in `data`, and a button to change the PIN. Events that `data` emits drive
 * navigation to the PIN screen with a PinTarget. Two of those paths first show a warning dialog
 * through runWithWarningIfNeed. Parental-control changes finish only after the PIN screen returns
 * a result under "KEY_PIN_RESULT". That result carries back the code this fragment passed out, and
 * the code is turned into a changeParentalControl call. Visibility is first set from current flow
 * values in initializeView, then kept in step by collectors that run only while the fragment is
 * RESUMED.
 */
package by.a1.smartphone.screens.common

import android.os.Bundle
import android.os.SystemClock
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import by.a1.common.security.SecurityViewModel
import by.a1.common.security.pin.PinTarget
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentSecurityBinding
import by.a1.smartphone.screens.auth.FragmentWithTwoWayBinding
import by.a1.smartphone.util.dialogs.runWithWarningIfNeed
import com.google.android.material.snackbar.Snackbar
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Deprecated("Sam Example")
class SecurityFragment : FragmentWithTwoWayBinding<FragmentSecurityBinding, SecurityViewModel>(
    FragmentSecurityBinding::inflate,
    SecurityViewModel::class,
    { SecurityViewModel() }
) {

    override val toolbar: Toolbar
        get() = binding.securityToolbar

    // Loading state is taken directly from `data.loading`.
    override val loading: StateFlow<Boolean>
        get() = data.loading

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        // Visibility comes from the current `.value` here because the collectors in
        // onViewLifecycleCreated deliver nothing until the fragment reaches RESUMED.
        binding.securityChangePin.isVisible = data.pinEnabled.value
        binding.securityParentalControl.isVisible = data.parentalControlVisible.value
        binding.securityParentalControlLabel.isVisible = data.parentalControlVisible.value
        binding.securityBiometric.isVisible = data.biometricVisible.value
        // Ignore repeated taps within 400 ms
        var lastClickTime = 0L
        binding.securityChangePin.setOnClickListener {
            // The clock starts at 0 and lives in this listener's closure. A tap at 1000 ms records
            // 1000, a tap at 1300 ms (300 < 400) is dropped, and one at 1450 ms (450) navigates.
            if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
            lastClickTime = SystemClock.elapsedRealtime()
            findNavController().navigate(SecurityFragmentDirections.actionSecurityToPin(PinTarget.TARGET_UPDATE))
        }

        // Only the two parental-control codes act here. A missing code or any other value, such as
        // a result after TARGET_UPDATE, is ignored.
        setFragmentResultListener("KEY_PIN_RESULT") { _, bundle ->
            val code = bundle.getString("KEY_PIN_RESULT_CODE")
            if (code == CODE_REMOVE_PARENTAL_CONTROL) {
                data.changeParentalControl(false)
            } else if (code == CODE_SET_PARENTAL_CONTROL) {
                data.changeParentalControl(true)
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Each switch is bound via bindTo to its own flag in `data`.
        binding.securityPin.bindTo(data.pinEnabled)
        binding.securityParentalControl.bindTo(data.parentalControlEnabled)
        binding.securityBiometric.bindTo(data.biometricEnabled)


        // Every collector below runs in viewScope and is gated by flowWithLifecycle at RESUMED, so
        // events fire navigation only while the screen is in front. collectLatest cancels a
        // still-running handler when a newer item arrives.
        viewScope.launch {
            data.eventSetPin
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    // The lambda navigates to the PIN screen in create mode. The dontShowAgainTag
                    // string is separate per dialog, so this one and the parental-control one are
                    // keyed independently.
                    binding.composeView.runWithWarningIfNeed(
                        title = R.string.create_pin_code,
                        body = R.string.set_pin_suggestion_message,
                        positive = R.string.create,
                        negative = R.string.cancel,
                        dontShowAgainTag = "PIN_CODE_CREATE",
                        resources = resources
                    ) {
                        findNavController().navigate(
                            SecurityFragmentDirections.actionSecurityToPin(PinTarget.TARGET_CREATE)
                        )
                    }

                }
        }

        viewScope.launch {
            data.eventDeletePin
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    // Deleting the PIN goes to the PIN screen with no warning dialog.
                    findNavController().navigate(SecurityFragmentDirections.actionSecurityToPin(PinTarget.TARGET_DELETE))
                }
        }

        viewScope.launch {
            data.eventSetParentalControl
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {

                    binding.composeView.runWithWarningIfNeed(
                        title = R.string.parental_control,
                        body = R.string.enable_parental_control_suggestion_message,
                        positive = R.string.activate,
                        negative = R.string.cancel,
                        dontShowAgainTag = "PARENT_CONTROL_SET",
                        resources = resources
                    ) {
                        // CODE_SET_PARENTAL_CONTROL is sent with the validate target so that the
                        // listener registered in initializeView can match it and call
                        // changeParentalControl(true).
                        findNavController().navigate(
                            SecurityFragmentDirections.actionSecurityToPin(
                                PinTarget.TARGET_VALIDATE,
                                CODE_SET_PARENTAL_CONTROL
                            )
                        )
                    }
                }
        }

        viewScope.launch {
            data.eventRemoveParentalControl
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    // Same round trip as enabling, but the code leads to
                    // changeParentalControl(false).
                    findNavController().navigate(
                        SecurityFragmentDirections.actionSecurityToPin(
                            PinTarget.TARGET_VALIDATE,
                            CODE_REMOVE_PARENTAL_CONTROL
                        )
                    )

                }

        }


        viewScope.launch {
            data.eventParentalControlResult
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {

                    // The view or context can be gone by the time an item arrives, and then no
                    // snackbar is shown. A null item falls back to the completed string.
                    val view = view ?: return@collectLatest
                    val context = context ?: return@collectLatest
                    Snackbar
                        .make(view, it ?: string(R.string.completed), Snackbar.LENGTH_LONG)
                        .setBackgroundTint(ContextCompat.getColor(context, R.color.notification_without_alpha_v3))
                        .setTextColor(ContextCompat.getColor(context, R.color.white_v3))
                        .show()

                }
        }

        viewScope.launch {
            data.pinEnabled
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    // Keeps the change-PIN button hidden whenever PIN is off, after the initial
                    // state set in initializeView.
                    binding.securityChangePin.isVisible = it
                }
        }

        viewScope.launch {
            data.biometricVisible
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    binding.securityBiometric.isVisible = it
                }
        }

        viewScope.launch {
            data.parentalControlVisible
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { isVisible ->
                    binding.securityParentalControl.isVisible = isVisible
                    // The parental-control switch and its label share one flag, so they always
                    // show or hide together.
                    binding.securityParentalControlLabel.isVisible = isVisible
                }
        }

    }

    companion object {
        /**
         * These values travel to the PIN screen and back, and they must equal the strings compared
         * in the result listener.
         */
        private const val CODE_SET_PARENTAL_CONTROL = "CODE_SET_PARENTAL_CONTROL"
        private const val CODE_REMOVE_PARENTAL_CONTROL = "CODE_REMOVE_PARENTAL_CONTROL"
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the PIN screen, so the settings are
        // reloaded after any change made there.
        data.reloadSecuritySettings(true)
    }
}
