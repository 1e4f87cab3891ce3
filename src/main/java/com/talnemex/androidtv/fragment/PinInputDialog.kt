/*
 * Shows a full-screen, transparent, untitled dialog holding a PinCodeLayout that asks for a PIN
 * code. The layout's completion and forgot-code callbacks pass through to this fragment's listener
 * properties, which callers set before showing it, and dismissal fires onDismissListener.
 * codeLayout points at the layout only between onCreateView and onDestroyView.
 */
package com.talnemex.androidtv.fragment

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

import com.talnemex.leanback.R
import com.talnemex.pininput.PinCodeLayout

class PinInputDialog : DialogFragment() {

    var codeLayout: PinCodeLayout? = null

    var onDismissListener: () -> Unit = {}

    var onInputCompletedListener: (String) -> Unit = {}

    var onForgetPinCodeListener: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window.requestFeature must run before content is set on the dialog, so the title is
        // dropped right after the dialog is created.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            PinCodeLayout(inflater.context).apply {

                showMessage(getString(R.string.enter_pin_code))
                // The lambda reads the fragment's property when the code is completed, so a
                // listener assigned after the view is built still gets the code.
                onInputCompletedListener = { this@PinInputDialog.onInputCompletedListener(it) }
                onForgotPinCodeButtonClickListener = { this@PinInputDialog.onForgetPinCodeListener() }

                codeLayout = this
            }

    override fun onDestroyView() {
        // Dropping the reference keeps the fragment from holding a destroyed view.
        codeLayout = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener()
    }

    override fun onStart() {
        super.onStart()
        // A transparent background and match-parent size let the PinCodeLayout fill the screen
        // instead of sitting in the default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
