/*
 * Shows a cancelable alert about an unknown login, with sign-up and cancel buttons. The message
 * comes from the arguments Bundle that newInstance fills. A sign-up tap is passed on to the parent
 * fragment when that parent implements OnDialogResult.
 */
package by.a1.smartphone.screens.auth.logincheck

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import by.a1.smartphone.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class UnknownLoginDialogFragment : AppCompatDialogFragment() {
    interface OnDialogResult {
        fun onSignUp(dialog: UnknownLoginDialogFragment)
    }

    init {
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity ?: requireContext()
        // If the arguments lack the label, the message is empty and the dialog still opens.
        val message = arguments?.getCharSequence(KEY_UNKNOWN_LOGIN_LABEL) ?: ""
        return MaterialAlertDialogBuilder(context)
            .setCancelable(true)
            .setMessage(message)
            .setPositiveButton(R.string.sign_up) { _, _ -> onSignUp() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .create()
    }

    /**
     * With no parent fragment nothing happens. A parent that does not implement OnDialogResult
     * only gets the dialog dismissed.
     */
    private fun onSignUp() {
        parentFragment?.run {
            if (this is OnDialogResult) {
                onSignUp(this@UnknownLoginDialogFragment)
            } else {
                dismiss()
            }
        }
    }

    companion object {
        const val TAG_UNKNOWN_LOGIN: String = "TAG_UNKNOWN_LOGIN"
        private const val KEY_UNKNOWN_LOGIN_LABEL: String = "KEY_REGISTERED_LABEL"

        fun newInstance(label: CharSequence): UnknownLoginDialogFragment {
            return UnknownLoginDialogFragment().apply {
                arguments = Bundle().apply {
                    putCharSequence(KEY_UNKNOWN_LOGIN_LABEL, label)
                }
            }
        }

    }
}
