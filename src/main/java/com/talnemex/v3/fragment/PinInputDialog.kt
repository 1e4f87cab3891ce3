/*
 * Shows a full-screen, title-less dialog that hosts a PinCodeLayout. The dialog passes the
 * layout's input-completed and forgot-PIN events, and its own dismissal, to three replaceable
 * callback properties that the host assigns.
 */
package com.talnemex.v3.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.smartphone.R

class PinInputDialog: DialogFragment() {
    var onDismissListener: () -> Unit = {}

    var onInputCompletedListener: (String) -> Unit = {}

    var onForgetPinCodeListener: () -> Unit = {}

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists.
     */
    var codeLayout: PinCodeLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = PinCodeLayout(context)

        layout.showMessage(getString(R.string.enter_pin_code))
        // The lambdas read the properties only when they fire, so callbacks assigned after the
        // view is created still take effect.
        layout.setOnInputCompletedListener { onInputCompletedListener(it) }
        layout.setOnForgotPinCodeButtonClickListener { onForgetPinCodeListener() }

        codeLayout = layout

        return layout
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =  super.onCreateDialog(savedInstanceState)
        // The title feature must be requested before the dialog's content is set, which is why it
        // is done while the dialog is being created.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onStart() {
        super.onStart()

        // Once started, the window gets a transparent background and fills the screen in both
        // directions.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        onDismissListener()
    }

    override fun onDestroyView() {
        // Drops the layout reference so the fragment does not keep the view after it is destroyed.
        codeLayout = null
        super.onDestroyView()
    }
}
