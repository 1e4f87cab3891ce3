/*
 * Shows a cancelable confirmation dialog with OK and Cancel buttons and reports a confirmation to
 * the parent fragment. newInstance packs the action id, title and message into the arguments, and
 * onCreateDialog reads them back under the same keys to build the dialog. OK then hands the action
 * id to onConfirmed.
 */
package by.a1.smartphone.util.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import by.a1.common.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talnemex.kotlin.extensions.utils.bundleOf

/**
 * Use this dialog for user confirmation.
 */
class ConfirmActionDialogFragment : AppCompatDialogFragment() {

    init {
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Prefers the hosting activity as the context and falls back to requireContext, which
        // throws when the fragment is not attached.
        val context = activity ?: requireContext()
        // Bundle.getInt gives 0, not null, when the key holds no int. So actionId is read as
        // Int? and stays null when no action id was given.
        val actionId = arguments?.get(KEY_ACTION) as? Int
        val title = arguments?.getString(KEY_TITLE)
        // A missing message makes dialog creation fail; the title may be absent, and both are
        // trimmed before display.
        val message = arguments?.getString(KEY_MESSAGE) ?: throw IllegalStateException("Error message is required.")
        return MaterialAlertDialogBuilder(context)
            .setCancelable(true)
            .setTitle(title?.trim())
            .setMessage(message.trim())
            .setBackground(ContextCompat.getDrawable(context, R.drawable.alert_background))
            .setPositiveButton(android.R.string.ok) { _: DialogInterface, _: Int -> onConfirmed(actionId) }
            .setNegativeButton(android.R.string.cancel) { _: DialogInterface, _: Int ->
            }
            .create()
    }

    /**
     * Only a parent fragment implementing OnDialogResult receives the confirmation, along with
     * this dialog and the action id; any other parent simply dismisses the dialog, and without a
     * parent nothing happens.
     */
    private fun onConfirmed(actionId: Int?) {
        parentFragment?.let {
            if (it is OnDialogResult) {
                it.onActionConfirmed(this, actionId)
            } else {
                dismiss()
            }
        }
    }

    interface OnDialogResult {

        fun onActionConfirmed(dialog: ConfirmActionDialogFragment, actionId: Int?)
    }

    companion object {

        private const val KEY_ACTION = "KEY_ACTION"
        private const val KEY_MESSAGE = "KEY_MESSAGE"
        private const val KEY_TITLE = "KEY_TITLE"
        const val TAG_CONFIRM = "TAG_CONFIRM"

        fun newInstance(actionId: Int? = null, title: String? = null, message: String): ConfirmActionDialogFragment {
            return ConfirmActionDialogFragment().apply {
                arguments = bundleOf(
                    KEY_ACTION to actionId,
                    KEY_TITLE to title,
                    KEY_MESSAGE to message
                )
            }
        }
    }
}
