package com.talnemex.features.pinCode

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.talnemex.pininput.PinCodeLayout

/**
 * The PIN entry dialog of the older screens: a [PinCodeLayout] that tells its listeners the entered
 * PIN, the "forgot" button's press and the dialog's dismissal.
 */
class PinInputDialog : DialogFragment() {
    var onDismissListener: () -> Unit = {}
    var onInputCompletedListener: (String) -> Unit = {}
    var onForgetPinCodeListener: (() -> Unit)? = null

    /** Null while the dialog has no view. */
    var codeLayout: PinCodeLayout? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PinCodeLayout(requireContext()).also { layout ->
            layout.setOnInputCompletedListener { onInputCompletedListener(it) }
            onForgetPinCodeListener?.let { forget -> layout.setOnForgotPinCodeButtonClickListener { forget() } }
            codeLayout = layout
        }

    override fun onDestroyView() {
        codeLayout = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener()
    }
}
