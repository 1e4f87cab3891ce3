/*
 * Shows a cancelable dialog asking whether to go back; confirming hands the decision to the parent
 * fragment when it implements OnDialogResult, and cancel only closes the dialog.
 */
package by.a1.smartphone.screens.auth

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import by.a1.smartphone.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class AreYouSureGoBackDialogFragment : AppCompatDialogFragment() {

    interface OnDialogResult {
        fun onBackPressConfirmed(dialog: AreYouSureGoBackDialogFragment)
    }

    init {
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (activity ?: requireContext()).let {
            MaterialAlertDialogBuilder(it)
                .setCancelable(true)
                .setMessage(R.string.are_you_sure_go_back)
                .setPositiveButton(android.R.string.ok) { _, _ -> onBackPressConfirmed() }
                .setNegativeButton(android.R.string.cancel) { _, _ -> }
                .create()
        }

    private fun onBackPressConfirmed() {
        // With no parent fragment this does nothing; a parent implementing the interface must
        // dismiss the dialog itself, otherwise the dialog is dismissed here.
        parentFragment?.let {
            if (it is OnDialogResult) {
                it.onBackPressConfirmed(this)
            } else {
                dismiss()
            }
        }
    }

    companion object {
        const val TAG_ARE_YOU_SURE = "TAG_ARE_YOU_SURE"

        fun newInstance(): AreYouSureGoBackDialogFragment =
            AreYouSureGoBackDialogFragment()
    }
}
