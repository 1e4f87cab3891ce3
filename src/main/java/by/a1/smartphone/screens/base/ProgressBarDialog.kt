package by.a1.smartphone.screens.base

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import by.a1.smartphone.databinding.ProgressDiallogBinding

/**
 * Modal progress indicator shown over the screen while the caller waits; show() and dismiss()
 * come from Dialog.
 */
class ProgressBarDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressDiallogBinding.inflate(LayoutInflater.from(context)).root)
        setCancelable(false)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
