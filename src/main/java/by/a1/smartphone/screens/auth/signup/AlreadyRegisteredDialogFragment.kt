/*
 * Shows a cancelable Material alert whose message is the label passed to newInstance and whose
 * buttons offer sign-in, password recovery or cancel. Sign-in and recovery taps go to the parent
 * fragment when it implements OnDialogResult; if the parent does not implement it, dismiss() is
 * called instead.
 */
package by.a1.smartphone.screens.auth.signup

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import by.a1.smartphone.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class AlreadyRegisteredDialogFragment : AppCompatDialogFragment() {

    init {
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireContext() throws if the fragment is not attached.
        val context: Context = activity ?: requireContext()
        // A missing argument gives an empty message rather than a crash.
        val registeredLabel: CharSequence =
            arguments?.getCharSequence(KEY_REGISTERED_LABEL) ?: ""

        return MaterialAlertDialogBuilder(context)
            .setCancelable(true)
            .setMessage(registeredLabel)
            .setPositiveButton(R.string.sign_in) { _, _ -> onSignIn() }
            .setNegativeButton(R.string.forgot_password) { _, _ -> onForgotPassword() }
            .setNeutralButton(android.R.string.cancel) { _, _ -> }
            .create()

    }

    private fun onSignIn() {
        // When shown from an activity's fragment manager there is no parent fragment, so the tap
        // is not forwarded.
        val parent = parentFragment ?: return

        (parent as? OnDialogResult)?.onSignIn(this)
            ?: dismiss()
    }

    private fun onForgotPassword() {
        val parent = parentFragment ?: return

        (parent as? OnDialogResult)?.onForgotPassword(this)
            ?: dismiss()
    }

    companion object {
        private const val KEY_REGISTERED_LABEL = "KEY_REGISTERED_LABEL"

        const val TAG_ALREADY_REGISTERED = "TAG_ALREADY_REGISTERED"

        /**
         * The label travels in the arguments bundle, which the framework restores when the
         * fragment is recreated.
         */
        fun newInstance(label: CharSequence): AlreadyRegisteredDialogFragment {
            val fragment = AlreadyRegisteredDialogFragment()
            fragment.arguments = bundleOf(
                KEY_REGISTERED_LABEL to label
            )
            return fragment
        }
    }

    interface OnDialogResult {

        fun onSignIn(dialog: AlreadyRegisteredDialogFragment)

        fun onForgotPassword(dialog: AlreadyRegisteredDialogFragment)
    }
}
